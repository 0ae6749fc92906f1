package kd.imc.sim.formplugin.bill.originalbill;

public class InvoiceOriginalBillPlugin {
    public void checkSpecialBill(Object[] billPks, String operation) {
        throw new UnsupportedOperationException();
    }
}
