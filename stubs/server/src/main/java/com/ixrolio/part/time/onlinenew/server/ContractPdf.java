// Part of the backend stand-in: writes a hired worker's contract as a one-page PDF (plain PDF syntax), unsigned or
// with the worker's signature image.
package com.ixrolio.part.time.onlinenew.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/** The text is set in the standard Chinese font STSong-Light (not embedded), the signature as an RGB image. */
final class ContractPdf {
    private ContractPdf() {
    }

    /** The contract naming the job, the company and the worker. */
    static byte[] unsigned(Job j, User company, User worker) {
        return write(j, company, worker, null, "");
    }

    /** The same contract with the signature (drawn on white) and the signing time. */
    static byte[] signed(Job j, User company, User worker, BufferedImage signature, String time) {
        return write(j, company, worker, signature, time);
    }

    private static byte[] write(Job j, User company, User worker, BufferedImage signature, String time) {
        StringBuilder text = new StringBuilder();
        line(text, 22, 230, 780, "兼职协议");
        line(text, 14, 72, 720, "兼职岗位：" + j.title);
        line(text, 14, 72, 690, "工作时间：" + j.beginTime + "至" + j.endTime);
        line(text, 14, 72, 660, "甲方（用工单位）：" + company.companyName);
        line(text, 14, 72, 630, "乙方（兼职人员）：" + worker.realName);
        line(text, 14, 72, 580, "乙方签名：");
        List<byte[]> objects = new ArrayList<>();
        String xObject = "";
        if (signature != null) {
            int h = 200 * signature.getHeight() / signature.getWidth();
            text.append("q 200 0 0 ").append(h).append(" 160 ").append(575 - h).append(" cm /Sig Do Q\n");
            line(text, 14, 72, 540 - h, "签名时间：" + time);
            xObject = " /XObject << /Sig 7 0 R >>";
        }
        byte[] content = text.toString().getBytes(StandardCharsets.US_ASCII);
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [3 0 R] /Count 1 >>"));
        objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >>"
                + xObject + " >> /Contents 4 0 R >>"));
        objects.add(stream("<< /Length " + content.length + " >>", content));
        objects.add(ascii("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H"
                + " /DescendantFonts [6 0 R] >>"));
        objects.add(ascii("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 8 0 R /W [1 95 500] >>"));
        objects.add(signature == null ? ascii("null") : image(signature));
        objects.add(ascii("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ascii("%PDF-1.4\n"));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            out.writeBytes(ascii((i + 1) + " 0 obj\n"));
            out.writeBytes(objects.get(i));
            out.writeBytes(ascii("\nendobj\n"));
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) tail.append(String.format("%010d 00000 n \n", offset));
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        out.writeBytes(ascii(tail.toString()));
        return out.toByteArray();
    }

    /** One line of text at (x, y), as UCS-2 hex for the font's encoding. */
    private static void line(StringBuilder sb, int size, int x, int y, String text) {
        sb.append("BT /F1 ").append(size).append(" Tf ").append(x).append(' ').append(y).append(" Td <");
        for (byte b : text.getBytes(StandardCharsets.UTF_16BE)) sb.append(String.format("%02X", b));
        sb.append("> Tj ET\n");
    }

    private static byte[] image(BufferedImage img) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    int argb = img.getRGB(x, y);
                    int a = argb >>> 24;
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        int c = (argb >> shift) & 0xFF;
                        z.write((c * a + 255 * (255 - a)) / 255);
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] data = raw.toByteArray();
        return stream("<< /Type /XObject /Subtype /Image /Width " + img.getWidth() + " /Height " + img.getHeight()
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + data.length + " >>", data);
    }

    private static byte[] stream(String dict, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ascii(dict + "\nstream\n"));
        out.writeBytes(data);
        out.writeBytes(ascii("\nendstream"));
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
