/*
 * Part of the stand-in for the app's server (see StubServer): reads the multipart/form-data body
 * of the upload endpoint (UploadApi's @PartMap).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    static class Part {
        String fileName;
        String contentType = "application/octet-stream";
        byte[] bytes;
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    static Map<String, Part> parse(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("\r\n" + boundary).getBytes(StandardCharsets.US_ASCII);
        Map<String, Part> parts = new LinkedHashMap<>();
        int at = indexOf(body, boundary.getBytes(StandardCharsets.US_ASCII), 0) + boundary.length();
        while (at > boundary.length() - 1 && at + 2 <= body.length && body[at] == '\r') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), at);
            int end = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, at + 2, headersEnd - at - 2, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, headersEnd + 4, end);
            Matcher file = FILE_NAME.matcher(headers);
            part.fileName = file.find() ? file.group(1) : null;
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase().startsWith("content-type:")) {
                    part.contentType = header.substring(13).trim();
                }
            }
            Matcher name = NAME.matcher(headers);
            parts.put(name.find() ? name.group(1) : "file" + parts.size(), part);
            at = end + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
