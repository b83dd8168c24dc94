// Part of the backend stand-in: the contract of a hired worker: its PDF, the worker's signature and the company voiding it.
package com.ixrolio.part.time.onlinenew.server;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.imageio.ImageIO;
import org.json.JSONObject;

public final class ContractApi {
    private ContractApi() {
    }

    public static void register(Router r) {
        r.post("UserAutograph", true, ContractApi::sign);
        r.post("UserAutographCancel", true, ContractApi::cancel);
    }

    /** Writes the unsigned contract PDF of a newly hired application and makes it the one shown. */
    static void writeContract(Call c, Application a) {
        Job j = c.store.jobs.get(a.jobId);
        byte[] pdf = ContractPdf.unsigned(j, c.store.users.get(j.companyId), c.store.users.get(a.userId));
        a.unsignedContractUrl = save(c, "contract_" + a.id + ".pdf", pdf);
        a.contractUrl = a.unsignedContractUrl;
        a.signed = false;
    }

    /**
     * Multipart: JobID in ParameKey and the signature image (PNG) as the file: the worker signs the contract of
     * their hired application to the job; data: {ContracUrl} of the signed PDF.
     */
    static Reply sign(Call c) {
        Job j = c.store.jobs.get(c.integer("JobID", 0));
        Application a = j == null ? null : c.store.application(c.user, j);
        if (a == null || a.status != Application.HIRED || a.contractUrl.isEmpty()) throw new ApiError("您没有待签的合同");
        if (a.signed) throw new ApiError("合同已签名");
        if (c.files.isEmpty()) throw new ApiError("请先签名");
        Upload image = c.files.get(0);
        BufferedImage signature;
        try {
            signature = ImageIO.read(image.file);
        } catch (IOException e) {
            signature = null;
        }
        if (signature == null) throw new ApiError("签名图片无效");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        byte[] pdf = ContractPdf.signed(j, c.store.users.get(j.companyId), c.user, signature, time);
        a.contractUrl = save(c, "contract_" + a.id + "_signed.pdf", pdf);
        a.signatureUrl = image.url;
        a.contractSignTime = time;
        a.signed = true;
        return Reply.ok("签名成功", new JSONObject().put("ContracUrl", a.contractUrl));
    }

    /** JobID of the company's job and MemberUserID of the worker: voids the worker's signed contract. */
    static Reply cancel(Call c) {
        Job j = CompanyJobApi.ownJob(c);
        User worker = c.store.user(c.str("MemberUserID"));
        Application a = worker == null ? null : c.store.application(worker, j);
        if (a == null || !a.signed) throw new ApiError("该合同未签名");
        a.contractUrl = a.unsignedContractUrl;
        a.signatureUrl = "";
        a.contractSignTime = "";
        a.signed = false;
        return Reply.ok("合同已作废");
    }

    private static String save(Call c, String name, byte[] pdf) {
        try {
            return Upload.save("contract", name, pdf, c.baseUrl).url;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
