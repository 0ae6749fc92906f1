/*
 * Holds a company's name, tax number, address, phone, bank and account as a plain bean.
 */
package kd.imc.bdm.common.model;

/**
 * 公司信息
 */
public class CompanyInfo {

    /** 名称 */
    private String name;
    /** 税号 */
    private String taxNo;
    /** 地址 */
    private String address;
    /** 电话 */
    private String phone;
    /** 开户行 */
    private String bankName;
    /** 银行账号 */
    private String bankAccount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }
}
