/*
 * Stand-in for the app's server, which cannot be had here: the work behind its jobs.
 *
 * Runs on one background thread, so the app polls as it does against the real server. Each image
 * that a job's tasks name is read from the storage (Oss) and read by Debian's tesseract, run as a
 * process ("tesseract in stdout -l ... tsv": words with boxes, grouped into lines and paragraphs).
 * Text jobs get the result JSON that OcrResultsViewModel parses for their type (41 "lines",
 * 4 and 5 "words_result", 51 "regions"); Word (2) and Excel (3) jobs get one .docx or .xlsx for
 * all their pages, written with Apache POI. Results are stored and each task's result_url points
 * at its result; the job's status becomes 10. ApiTaskMgr tasks of the OCR, table and document
 * kinds use the same work; other kinds fail ("-1").
 */
package com.velritec.standin;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

final class OcrWork {
    static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /** A box in image pixels. */
    static class Box {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right, bottom;

        void add(Box b) {
            left = Math.min(left, b.left);
            top = Math.min(top, b.top);
            right = Math.max(right, b.right);
            bottom = Math.max(bottom, b.bottom);
        }

        int height() {
            return bottom - top;
        }

        Json.Arr corners() {
            return new Json.Arr().put(left).put(top).put(right).put(top).put(right).put(bottom).put(left).put(bottom);
        }

        String cornerList() {
            return left + "," + top + "," + right + "," + top + "," + right + "," + bottom + "," + left + "," + bottom;
        }
    }

    static final class Word extends Box {
        String text;
        double conf;
    }

    static final class Line extends Box {
        final List<Word> words = new ArrayList<>();

        String text() {
            StringBuilder b = new StringBuilder();
            for (Word w : words) {
                join(b, w.text);
            }
            return b.toString();
        }

        double conf() {
            double sum = 0;
            for (Word w : words) {
                sum += w.conf;
            }
            return words.isEmpty() ? 0 : sum / words.size() / 100.0;
        }
    }

    static final class Par extends Box {
        final List<Line> lines = new ArrayList<>();

        String text() {
            StringBuilder b = new StringBuilder();
            for (Line l : lines) {
                join(b, l.text());
            }
            return b.toString();
        }
    }

    /** One image read by tesseract: its size and its paragraphs in reading order. */
    static final class Page {
        int width, height;
        final List<Par> pars = new ArrayList<>();

        List<Line> lines() {
            List<Line> all = new ArrayList<>();
            for (Par p : pars) {
                all.addAll(p.lines);
            }
            return all;
        }
    }

    static {
        // POI logs through log4j-api, which finds no logging implementation on the test class path
        // and says so on stderr; the simple logger it falls back to is asked for at once instead.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    private final Store store;
    private final Oss oss;
    private final ExecutorService exec;

    OcrWork(Store store, Oss oss, ExecutorService exec) {
        this.store = store;
        this.oss = oss;
        this.exec = exec;
    }

    void runJob(int jobId) {
        exec.execute(() -> {
            Store.Work w;
            while ((w = store.startJob(jobId)) != null) {
                try {
                    if (!store.finishJob(jobId, process(w))) {
                        return;
                    }
                } catch (Exception e) {
                    System.err.println("stand-in: job " + jobId + " failed: " + e);
                    store.failJob(jobId);
                    return;
                }
            }
        });
    }

    void runApiTask(String id) {
        exec.execute(() -> {
            Store.ApiTask t = store.apiTask(id);
            if (t == null) {
                return;
            }
            String state;
            try {
                state = processApiTask(t);
            } catch (Exception e) {
                System.err.println("stand-in: task " + id + " failed: " + e);
                state = "-1";
            }
            store.finishApiTask(id, state);
        });
    }

    void shutdown() {
        exec.shutdownNow();
    }

    // ---------------------------------------------------------------- jobs

    private Map<Integer, String> process(Store.Work w) throws Exception {
        int type = w.jobtype;
        boolean text = type == 41 || type == 4 || type == 5 || type == 51;
        if (!text && type != 2 && type != 3) {
            throw new IOException("job type " + type + " has no work on the server here");
        }
        List<Page> pages = new ArrayList<>();
        for (String url : w.urls) {
            pages.add(read(url, w.lang));
        }
        String dir = w.appId + "/user_storage/" + w.appId + "/" + w.uid + "/job_result/" + w.jobId + "/";
        Map<Integer, String> results = new HashMap<>();
        if (text) {
            for (int i = 0; i < pages.size(); i++) {
                Json.Obj json = type == 41 ? textIn(pages.get(i)) : type == 51 ? youdao(pages.get(i)) : baidu(pages.get(i));
                int taskId = w.taskIds.get(i);
                results.put(taskId, oss.put(dir + "r" + w.run + "_" + taskId + ".json",
                        json.toString().getBytes(StandardCharsets.UTF_8), "application/json"));
            }
        } else {
            String url = type == 2
                    ? oss.put(dir + "r" + w.run + ".docx", docx(pages), DOCX)
                    : oss.put(dir + "r" + w.run + ".xlsx", xlsx(pages), XLSX);
            for (int taskId : w.taskIds) {
                results.put(taskId, url);
            }
        }
        return results;
    }

    /**
     * textin_ocr gives the "lines" JSON, bd_ocr the "words_result" JSON; textin_tablerecognize and
     * textin_docrestore write an .xlsx or .docx and give {"url": ...}. The answer is the url of
     * the stored JSON.
     */
    private String processApiTask(Store.ApiTask t) throws Exception {
        if (!List.of("textin_ocr", "bd_ocr", "textin_tablerecognize", "textin_docrestore").contains(t.type)) {
            throw new IOException("task type " + t.type + " has no work on the server here");
        }
        Json.Obj params = t.params.optObj("params") != null ? t.params.optObj("params") : t.params;
        String url = params.optString("url", params.optString("imgurl", params.optString("image")));
        Page page = read(url, t.lang);
        String dir = t.appId + "/temp_files/" + t.appId + "/" + t.uid + "/task_result/" + t.id;
        Json.Obj json;
        switch (t.type) {
            case "textin_ocr": json = textIn(page); break;
            case "bd_ocr": json = baidu(page); break;
            case "textin_tablerecognize": json = new Json.Obj().put("url", oss.put(dir + ".xlsx", xlsx(List.of(page)), XLSX)); break;
            default: json = new Json.Obj().put("url", oss.put(dir + ".docx", docx(List.of(page)), DOCX));
        }
        return oss.put(dir + ".json", json.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    // ---------------------------------------------------------------- tesseract

    private Page read(String url, String lang) throws Exception {
        Oss.Obj o = oss.getByUrl(url);
        if (o == null) {
            throw new IOException("not in the storage: " + url);
        }
        return ocr(o.data, lang);
    }

    /** Chinese first for a Chinese app language, else English first; both are tried. */
    static String languages(String appLanguage) {
        return appLanguage != null && appLanguage.toLowerCase(Locale.ROOT).startsWith("zh") ? "chi_sim+eng" : "eng+chi_sim";
    }

    static Page ocr(byte[] image, String appLanguage) throws Exception {
        File in = File.createTempFile("standin-ocr", ".img");
        File err = File.createTempFile("standin-ocr", ".err");
        try {
            Files.write(in.toPath(), image);
            ProcessBuilder pb = new ProcessBuilder("tesseract", in.getPath(), "stdout", "-l", languages(appLanguage), "tsv");
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            pb.redirectError(err);
            Process p = pb.start();
            byte[] out = p.getInputStream().readAllBytes();
            if (!p.waitFor(300, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException("tesseract took too long");
            }
            if (p.exitValue() != 0) {
                throw new IOException("tesseract failed: " + new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8).trim());
            }
            return parseTsv(new String(out, StandardCharsets.UTF_8));
        } finally {
            in.delete();
            err.delete();
        }
    }

    /** level page block par line word left top width height conf text; level 5 rows are words. */
    static Page parseTsv(String tsv) {
        Page page = new Page();
        Map<String, Par> pars = new LinkedHashMap<>();
        Map<String, Line> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            if (c.length < 12 || !c[0].matches("\\d+")) {
                continue;
            }
            int level = Integer.parseInt(c[0]);
            int left = Integer.parseInt(c[6]), top = Integer.parseInt(c[7]);
            int width = Integer.parseInt(c[8]), height = Integer.parseInt(c[9]);
            if (level == 1) {
                page.width = width;
                page.height = height;
            }
            String text = c[11].trim();
            if (level != 5 || text.isEmpty()) {
                continue;
            }
            Word w = new Word();
            w.text = text;
            w.conf = Double.parseDouble(c[10]);
            w.left = left;
            w.top = top;
            w.right = left + width;
            w.bottom = top + height;
            Par par = pars.computeIfAbsent(c[2] + "." + c[3], k -> new Par());
            Line line = lines.computeIfAbsent(c[2] + "." + c[3] + "." + c[4], k -> {
                Line l = new Line();
                par.lines.add(l);
                return l;
            });
            line.words.add(w);
            line.add(w);
            par.add(w);
        }
        page.pars.addAll(pars.values());
        return page;
    }

    private static boolean cjk(char ch) {
        Character.UnicodeScript s = Character.UnicodeScript.of(ch);
        return s == Character.UnicodeScript.HAN || s == Character.UnicodeScript.HIRAGANA
                || s == Character.UnicodeScript.KATAKANA || (ch >= 0x3000 && ch <= 0x303f) || (ch >= 0xff00 && ch <= 0xffef);
    }

    /** Appends with a space between, except between two CJK characters. */
    static void join(StringBuilder b, String s) {
        if (s.isEmpty()) {
            return;
        }
        if (b.length() > 0 && !(cjk(b.charAt(b.length() - 1)) && cjk(s.charAt(0)))) {
            b.append(' ');
        }
        b.append(s);
    }

    // ---------------------------------------------------------------- result shapes

    /** Type 41 (TextIn): "lines" with text, score and the four corners. */
    static Json.Obj textIn(Page page) {
        Json.Arr lines = new Json.Arr();
        for (Line l : page.lines()) {
            lines.put(new Json.Obj().put("text", l.text()).put("score", l.conf()).put("position", l.corners()));
        }
        return new Json.Obj().put("lines", lines).put("image_angle", 0)
                .put("rotated_image_width", page.width).put("rotated_image_height", page.height);
    }

    /** Types 4 and 5 (Baidu): "words_result" with the line text in "words" and its location. */
    static Json.Obj baidu(Page page) {
        Json.Arr words = new Json.Arr();
        for (Line l : page.lines()) {
            words.put(new Json.Obj().put("words", l.text()).put("location", new Json.Obj()
                    .put("left", l.left).put("top", l.top).put("width", l.right - l.left).put("height", l.height())));
        }
        return new Json.Obj().put("words_result", words).put("words_result_num", words.length());
    }

    /** Type 51 (Youdao): "regions" (tesseract's paragraphs) of "lines" of "words". */
    static Json.Obj youdao(Page page) {
        Json.Arr regions = new Json.Arr();
        for (Par p : page.pars) {
            Json.Arr lines = new Json.Arr();
            for (Line l : p.lines) {
                Json.Arr words = new Json.Arr();
                for (Word w : l.words) {
                    words.put(new Json.Obj().put("word", w.text).put("boundingBox", w.cornerList()));
                }
                lines.put(new Json.Obj().put("text", l.text()).put("boundingBox", l.cornerList()).put("words", words));
            }
            regions.put(new Json.Obj().put("boundingBox", p.cornerList()).put("lines", lines));
        }
        return new Json.Obj().put("orientation", "UP").put("regions", regions);
    }

    // ---------------------------------------------------------------- Word and Excel

    /** One paragraph per tesseract paragraph; each page after the first starts on a new page. */
    static byte[] docx(List<Page> pages) throws IOException {
        try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages.size(); i++) {
                List<Par> pars = pages.get(i).pars;
                for (int j = 0; j < Math.max(1, pars.size()); j++) {
                    XWPFParagraph p = doc.createParagraph();
                    p.setPageBreak(i > 0 && j == 0);
                    p.createRun().setText(pars.isEmpty() ? "" : pars.get(j).text());
                }
            }
            doc.write(out);
            return out.toByteArray();
        }
    }

    /** One sheet per page, its text laid out as a table (see cells). */
    static byte[] xlsx(List<Page> pages) throws IOException {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages.size(); i++) {
                Sheet sheet = wb.createSheet("Page " + (i + 1));
                List<List<String>> table = cells(pages.get(i));
                int[] widths = new int[64];
                for (int r = 0; r < table.size(); r++) {
                    Row row = sheet.createRow(r);
                    List<String> cols = table.get(r);
                    for (int c = 0; c < cols.size(); c++) {
                        String v = cols.get(c);
                        if (v == null) {
                            continue;
                        }
                        Cell cell = row.createCell(c);
                        if (v.matches("-?(0|[1-9]\\d{0,14})(\\.\\d+)?")) {
                            cell.setCellValue(Double.parseDouble(v));
                        } else {
                            cell.setCellValue(v);
                        }
                        if (c < widths.length) {
                            widths[c] = Math.max(widths[c], v.length());
                        }
                    }
                }
                for (int c = 0; c < widths.length; c++) {
                    if (widths[c] > 0) {
                        sheet.setColumnWidth(c, Math.min(255, widths[c] + 2) * 256);
                    }
                }
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    /**
     * The page as rows and columns: lines that overlap vertically form a row; within a row, words
     * further apart than 1.2 times the row's height start a new cell; the cells of the fullest
     * rows fix the columns by their horizontal extent, and every cell goes to the column it
     * overlaps (or the next free one).
     */
    static List<List<String>> cells(Page page) {
        List<Line> lines = page.lines();
        lines.sort(Comparator.comparingInt(l -> l.top));
        List<List<Line>> rows = new ArrayList<>();
        List<Box> bands = new ArrayList<>();
        for (Line l : lines) {
            int found = -1;
            for (int r = 0; r < rows.size() && found < 0; r++) {
                Box b = bands.get(r);
                int overlap = Math.min(b.bottom, l.bottom) - Math.max(b.top, l.top);
                if (overlap * 2 > Math.min(b.height(), l.height())) {
                    found = r;
                }
            }
            if (found < 0) {
                rows.add(new ArrayList<>());
                bands.add(new Box());
                found = rows.size() - 1;
            }
            rows.get(found).add(l);
            bands.get(found).add(l);
        }
        List<List<Line>> rowCells = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            List<Word> words = new ArrayList<>();
            for (Line l : rows.get(r)) {
                words.addAll(l.words);
            }
            words.sort(Comparator.comparingInt(w -> w.left));
            int gap = Math.max(4, (int) (bands.get(r).height() * 1.2));
            List<Line> cells = new ArrayList<>();
            Line cell = null;
            for (Word w : words) {
                if (cell == null || w.left - cell.right > gap) {
                    cell = new Line();
                    cells.add(cell);
                }
                cell.words.add(w);
                cell.add(w);
            }
            rowCells.add(cells);
        }
        List<List<Line>> byCount = new ArrayList<>(rowCells);
        byCount.sort((a, b) -> b.size() - a.size());
        List<Box> columns = new ArrayList<>();
        for (List<Line> cells : byCount) {
            for (Line c : cells) {
                List<Box> hits = new ArrayList<>();
                for (Box col : columns) {
                    if (c.left < col.right && col.left < c.right) {
                        hits.add(col);
                    }
                }
                if (hits.isEmpty()) {
                    Box col = new Box();
                    col.add(c);
                    columns.add(col);
                } else if (hits.size() == 1) {
                    hits.get(0).add(c);
                }
            }
        }
        columns.sort(Comparator.comparingInt(b -> b.left));
        List<List<String>> table = new ArrayList<>();
        for (List<Line> cells : rowCells) {
            List<String> out = new ArrayList<>();
            for (Line c : cells) {
                int col = 0;
                while (col < columns.size() && !(c.left < columns.get(col).right && columns.get(col).left < c.right)) {
                    col++;
                }
                if (col == columns.size()) {
                    col = out.size();
                }
                while (col < out.size() && out.get(col) != null) {
                    col++;
                }
                while (out.size() <= col) {
                    out.add(null);
                }
                out.set(col, c.text());
            }
            table.add(out);
        }
        return table;
    }
}
