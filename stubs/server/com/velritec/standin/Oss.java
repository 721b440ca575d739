/*
 * Stand-in for the app's object storage (Aliyun OSS), which cannot be had here.
 *
 * Serves the bucket that /pub/Cfg2's osscfg names, path style under this server
 * (http://127.0.0.1:PORT/standin/key), which is how the OSS Android SDK addresses an IP endpoint.
 * It takes the SDK's PutObject and multipart uploads (InitiateMultipartUpload ?uploads, UploadPart
 * ?partNumber&uploadId, CompleteMultipartUpload ?uploadId, AbortMultipartUpload), each checked
 * against its Authorization header: the V1 string to sign is rebuilt from the request and must
 * carry the signature that /user/OSSFileSign3 gives for it. Stored objects are served by plain
 * GET at domain + key (the bucket is public-read); image processing (?x-oss-process=style/...)
 * is not done, the original is served. Objects are kept in memory.
 */
package com.velritec.standin;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Oss {
    /** The sub-resources the SDK puts in the string to sign (its SignParameters). */
    private static final List<String> SIGNED = Arrays.asList("bucketInfo", "acl", "uploads", "location", "cors",
            "logging", "website", "referer", "lifecycle", "delete", "append", "uploadId", "partNumber",
            "security-token", "position", "response-cache-control", "response-content-disposition",
            "response-content-encoding", "response-content-language", "response-content-type",
            "response-expires", "x-oss-process", "sequential", "symlink", "restore", "tagging", "objectMeta");
    private static final Pattern PART = Pattern.compile(
            "<Part>\\s*<PartNumber>\\s*(\\d+)\\s*</PartNumber>\\s*<ETag>\\s*([^<]*?)\\s*</ETag>\\s*</Part>");

    static final class Obj {
        final byte[] data;
        final String type, etag;
        final long mtime;

        Obj(byte[] data, String type, String etag) {
            this.data = data;
            this.type = type;
            this.etag = etag;
            this.mtime = Instant.now().toEpochMilli();
        }
    }

    private static final class Upload {
        final String key, type;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();

        Upload(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    private final String base, bucket, domain, accessKeyId;
    private final byte[] accessKeySecret = new byte[20];
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Obj> objects = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    Oss(String base, String bucket) {
        this.base = base;
        this.bucket = bucket;
        this.domain = base + bucket + "/";
        random.nextBytes(accessKeySecret);
        this.accessKeyId = "STANDIN" + Long.toHexString(random.nextLong() & 0xffffffffL).toUpperCase();
    }

    /** osscfg of /pub/Cfg2: everything points at this server; keys start with the app id. */
    Json.Obj config(String appId) {
        return new Json.Obj()
                .put("bucket", bucket)
                .put("endpoint", base.substring(0, base.length() - 1))
                .put("domain", domain)
                .put("assetDomain", domain)
                .put("keyPrefix", appId);
    }

    /** The Authorization value for a V1 string to sign: "OSS id:base64(hmac-sha1)". */
    String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKeySecret, "HmacSHA1"));
            byte[] sig = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return "OSS " + accessKeyId + ":" + Base64.getEncoder().encodeToString(sig);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- for the server's own use

    String urlOf(String key) {
        StringBuilder b = new StringBuilder(domain);
        String[] parts = key.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            b.append(i == 0 ? "" : "/").append(URLEncoder.encode(parts[i], StandardCharsets.UTF_8));
        }
        return b.toString();
    }

    synchronized String put(String key, byte[] data, String type) {
        objects.put(key, new Obj(data, type, etag(data)));
        return urlOf(key);
    }

    /** The object a url of this storage (domain + key, any query ignored) names, or null. */
    synchronized Obj getByUrl(String url) {
        if (url == null || !url.startsWith(domain)) {
            return null;
        }
        int q = url.indexOf('?');
        String rest = url.substring(domain.length(), q < 0 ? url.length() : q);
        return objects.get(URLDecoder.decode(rest, StandardCharsets.UTF_8));
    }

    /** For /storage/FileExist and FileTime: a url of this storage, or a key. */
    synchronized Obj stat(String path) {
        if (path.startsWith(domain)) {
            return getByUrl(path);
        }
        String key = path.startsWith("/") ? path.substring(1) : path;
        Obj o = objects.get(key);
        return o != null ? o : objects.get(URLDecoder.decode(key, StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    /** rest: the path after /bucket, still URL-encoded. */
    Http.Response handle(Http.Request r, String rest) {
        String key = URLDecoder.decode(rest.startsWith("/") ? rest.substring(1) : rest, StandardCharsets.UTF_8);
        Map<String, String> q = StandInServer.parseQuery(r.rawQuery);
        String requestId = Long.toHexString(random.nextLong()).toUpperCase();
        return handle(r, key, q, requestId).header("x-oss-request-id", requestId);
    }

    private Http.Response handle(Http.Request r, String key, Map<String, String> q, String requestId) {
        String method = r.method;
        if (method.equals("GET") || method.equals("HEAD")) {
            Obj o;
            synchronized (this) {
                o = objects.get(key);
            }
            if (o == null) {
                return error(404, "NoSuchKey", "The specified key does not exist.", requestId);
            }
            return new Http.Response(200, o.type, o.data).header("ETag", o.etag).header("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(o.mtime).atZone(ZoneOffset.UTC)));
        }

        String auth = r.header("Authorization");
        if (auth == null || !auth.equals(sign(stringToSign(r, key, q)))) {
            return error(403, "SignatureDoesNotMatch",
                    "The request signature we calculated does not match the signature you provided.", requestId);
        }
        String md5 = r.header("Content-MD5");
        if (md5 != null && !md5.trim().equals(Base64.getEncoder().encodeToString(digest(r.body)))) {
            return error(400, "InvalidDigest", "The Content-MD5 you specified is not valid.", requestId);
        }
        if (key.isEmpty()) {
            return error(400, "InvalidObjectName", "An object key is needed.", requestId);
        }
        String type = r.header("Content-Type");
        if (type == null || type.isEmpty()) {
            type = "application/octet-stream";
        }

        if (method.equals("PUT") && q.containsKey("uploadId")) {
            return uploadPart(q, r.body, requestId);
        } else if (method.equals("PUT")) {
            Obj o = new Obj(r.body, type, etag(r.body));
            synchronized (this) {
                objects.put(key, o);
            }
            return new Http.Response(200, null, new byte[0]).header("ETag", o.etag);
        } else if (method.equals("POST") && q.containsKey("uploads")) {
            String id = Long.toHexString(random.nextLong()).toUpperCase() + Long.toHexString(random.nextLong()).toUpperCase();
            synchronized (this) {
                uploads.put(id, new Upload(key, type));
            }
            return xml(200, "<InitiateMultipartUploadResult><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        } else if (method.equals("POST") && q.containsKey("uploadId")) {
            return complete(key, q.get("uploadId"), new String(r.body, StandardCharsets.UTF_8), requestId);
        } else if (method.equals("DELETE")) {
            synchronized (this) {
                if (q.containsKey("uploadId")) {
                    uploads.remove(q.get("uploadId"));
                } else {
                    objects.remove(key);
                }
            }
            return new Http.Response(204, null, new byte[0]);
        }
        return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.", requestId);
    }

    /**
     * The SDK's V1 string to sign (SignUtils.buildCanonicalString): method, Content-MD5,
     * Content-Type, Date, the x-oss- headers sorted, then /bucket/key with the signed sub-resources.
     */
    private String stringToSign(Http.Request r, String key, Map<String, String> q) {
        TreeMap<String, String> headers = new TreeMap<>();
        headers.put("content-md5", "");
        headers.put("content-type", "");
        for (String[] h : r.headers) {
            String name = h[0].toLowerCase();
            if ((name.equals("content-md5") || name.equals("content-type") || name.equals("date")
                    || name.startsWith("x-oss-")) && !(headers.containsKey(name) && !headers.get(name).isEmpty())) {
                headers.put(name, h[1].trim());
            }
        }
        StringBuilder b = new StringBuilder(r.method).append('\n');
        for (Map.Entry<String, String> h : headers.entrySet()) {
            b.append(h.getKey().startsWith("x-oss-") ? h.getKey() + ":" : "").append(h.getValue()).append('\n');
        }
        b.append('/').append(bucket).append('/').append(key);
        char sep = '?';
        for (String name : new TreeMap<>(q).keySet()) {
            if (SIGNED.contains(name)) {
                String v = q.get(name);
                b.append(sep).append(name).append(v == null || v.trim().isEmpty() ? "" : "=" + v);
                sep = '&';
            }
        }
        return b.toString();
    }

    private Http.Response uploadPart(Map<String, String> q, byte[] body, String requestId) {
        int n;
        try {
            n = Integer.parseInt(q.getOrDefault("partNumber", ""));
        } catch (NumberFormatException e) {
            n = 0;
        }
        synchronized (this) {
            Upload up = uploads.get(q.get("uploadId"));
            if (up == null) {
                return error(404, "NoSuchUpload", "The specified upload does not exist.", requestId);
            }
            if (n < 1 || n > 10000) {
                return error(400, "InvalidArgument", "Part number must be an integer between 1 and 10000.", requestId);
            }
            up.parts.put(n, body);
        }
        return new Http.Response(200, null, new byte[0]).header("ETag", etag(body));
    }

    /** Joins the listed parts, whose ETags must match (or all parts, in order, when none is listed). */
    private synchronized Http.Response complete(String key, String uploadId, String xml, String requestId) {
        Upload up = uploads.get(uploadId);
        if (up == null || !up.key.equals(key)) {
            return error(404, "NoSuchUpload", "The specified upload does not exist.", requestId);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        ByteArrayOutputStream md5s = new ByteArrayOutputStream();
        int count = 0;
        Matcher m = PART.matcher(xml);
        boolean listed = false;
        while (m.find()) {
            listed = true;
            byte[] part = up.parts.get(Integer.parseInt(m.group(1)));
            String given = "\"" + m.group(2).replace("&quot;", "").replace("\"", "") + "\"";
            if (part == null || !etag(part).equalsIgnoreCase(given)) {
                return error(400, "InvalidPart", "One or more of the specified parts could not be found.", requestId);
            }
            all.writeBytes(part);
            md5s.writeBytes(digest(part));
            count++;
        }
        if (!listed) {
            for (byte[] part : up.parts.values()) {
                all.writeBytes(part);
                md5s.writeBytes(digest(part));
                count++;
            }
        }
        String etag = "\"" + hex(digest(md5s.toByteArray())) + "-" + count + "\"";
        objects.put(key, new Obj(all.toByteArray(), up.type, etag));
        uploads.remove(uploadId);
        return xml(200, "<CompleteMultipartUploadResult><Location>" + esc(urlOf(key)) + "</Location><Bucket>"
                + esc(bucket) + "</Bucket><Key>" + esc(key) + "</Key><ETag>" + esc(etag)
                + "</ETag></CompleteMultipartUploadResult>");
    }

    private static Http.Response error(int status, String code, String msg, String requestId) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + esc(msg) + "</Message><RequestId>"
                + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private static Http.Response xml(int status, String body) {
        return new Http.Response(status, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xff));
        }
        return s.toString();
    }

    private static String etag(byte[] data) {
        return "\"" + hex(digest(data)) + "\"";
    }
}
