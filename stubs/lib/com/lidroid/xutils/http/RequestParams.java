/*
 * Stand-in for xUtils 2's RequestParams (the library is not served by the registry): body
 * parameters, sent form-encoded, or as multipart/form-data once a file is added.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /**
     * The boundary is fixed for every request, unlike xUtils' multipart entity, which generates a
     * random boundary.
     */
    private static final String BOUNDARY = "----baodiantvBoundary7MA4YWxk";
    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[] {name, value});
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        files.add(new Object[] {name, file, mimeType});
    }

    public String getContentType() {
        return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + BOUNDARY;
    }

    /**
     * The body is written straight to the stream, while xUtils' RequestParams hands it out as an
     * HttpEntity from getEntity.
     */
    public void writeBody(OutputStream out) throws IOException {
        if (files.isEmpty()) {
            StringBuilder body = new StringBuilder();
            for (String[] field : fields) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
            out.write(body.toString().getBytes("UTF-8"));
            return;
        }
        for (String[] field : fields) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                    + (field[1] == null ? "" : field[1]) + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] part : files) {
            File file = (File) part[1];
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + part[2] + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
