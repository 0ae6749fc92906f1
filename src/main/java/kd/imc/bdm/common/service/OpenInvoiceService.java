package kd.imc.bdm.common.service;

import java.util.List;
import kd.imc.bdm.common.model.CompanyInfo;

public class OpenInvoiceService {
    public List<CompanyInfo> queryCompany(String title) {
        throw new UnsupportedOperationException();
    }
}
