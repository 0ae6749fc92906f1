/*
 * Carries one Boolean flag for the bill check process, which stays null when the no-argument
 * constructor is used.
 */
package kd.imc.bdm.common.dto;

/**
 * 单据校验流程标识
 */
public class BillCheckProcessDto {

    /**
     * Boxed Boolean, so callers must handle null as well as true and false.
     */
    private Boolean checkProcess;

    public BillCheckProcessDto() {
    }

    public BillCheckProcessDto(Boolean checkProcess) {
        this.checkProcess = checkProcess;
    }

    public Boolean getCheckProcess() {
        return checkProcess;
    }

    public void setCheckProcess(Boolean checkProcess) {
        this.checkProcess = checkProcess;
    }
}
