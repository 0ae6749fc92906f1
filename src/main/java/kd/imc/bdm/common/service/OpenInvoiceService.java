/*
 * Searches invoice title records by partial name and turns each one into a CompanyInfo. Each
 * CompanyInfo carries the record's name and tax number plus the address, phone, bank and account
 * of one chosen entry row.
 */
package kd.imc.bdm.common.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.model.CompanyInfo;

/**
 * 开票公共服务
 */
public class OpenInvoiceService {

    /**
     * 按名称模糊查询抬头，地址电话银行取默认行，无默认行取首行
     */
    public List<CompanyInfo> queryCompany(String title) {
        // The title is wrapped as %title% for a like filter; a null title becomes the literal
        // pattern %null%.
        DynamicObject[] titles = BusinessDataServiceHelper.load("bdm_invice_title_strate", "id,name,taxno,items",
                new QFilter("name", "like", "%" + title + "%").toArray());
        List<CompanyInfo> list = new ArrayList<>();
        for (DynamicObject obj : titles) {
            CompanyInfo info = new CompanyInfo();
            info.setName(obj.getString("name"));
            info.setTaxNo(obj.getString("taxno"));
            DynamicObjectCollection items = obj.getDynamicObjectCollection("items");
            // With rows [A not default, B isdefault "1"] B is used; with none marked, A is used;
            // with no rows item is null and the address and bank fields stay unset.
            DynamicObject item = items.stream().filter(row -> "1".equals(row.getString("isdefault"))).findFirst()
                    .orElse(items.isEmpty() ? null : items.get(0));
            if (item != null) {
                info.setAddress(item.getString("address"));
                info.setPhone(item.getString("phone"));
                info.setBankName(item.getString("bank"));
                info.setBankAccount(item.getString("bankaccount"));
            }
            list.add(info);
        }
        return list;
    }
}
