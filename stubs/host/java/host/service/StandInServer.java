// Stand-in for the app's two outside services, the conversion service and the update service,
// which cannot be had here. An in-process HTTP server on 127.0.0.1 (a free port) that answers
// api.ApiClient's calls and does the real work by handing it to served packages: PDFBox (merge,
// split, PDF to JPG, image to PDF), Ghostscript (compress) and LibreOffice headless (Excel,
// PowerPoint, Word to PDF, PDF to Word). Point the app at it with
// System.setProperty(ApiClient.URL_PROPERTY, server.url()).
package host.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.util.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class StandInServer {

    private Path appInfo;
    private Path work;
    private HttpServer server;
    private final AtomicInteger jobs = new AtomicInteger();

    /** Answers the app info from stubs/host/appinfo.json (relative to the project folder). */
    public StandInServer() {
        this(Paths.get("stubs/host/appinfo.json"));
    }

    public StandInServer(Path appInfo) {
        this.appInfo = appInfo;
    }

    /** Points the update service at another data file. */
    public void setAppInfo(Path appInfo) {
        this.appInfo = appInfo;
    }

    public void start() throws IOException {
        work = Files.createTempDirectory("pdfmaster-service");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Stops the server and deletes the uploads and results. */
    public void stop() throws IOException {
        server.stop(0);
        try (Stream<Path> files = Files.walk(work)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/appinfo")) {
                send(exchange, 200, Files.readAllBytes(appInfo));
            } else if (path.startsWith("/files/")) {
                Path file = work.resolve(path.substring("/files/".length())).normalize();
                if (!file.startsWith(work) || !Files.isRegularFile(file)) {
                    send(exchange, 404, error("No such file"));
                    return;
                }
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                int job = jobs.incrementAndGet();
                Form form = new Form(exchange, work.resolve("in" + job));
                Path out = Files.createDirectories(work.resolve(String.valueOf(job)));
                List<Path> results = convert(path, form, out);
                JsonArray files = new JsonArray();
                for (Path result : results) {
                    String name = result.getFileName().toString();
                    JsonObject file = new JsonObject();
                    file.addProperty("FileName", name);
                    file.addProperty("FileExt", name.substring(name.lastIndexOf('.') + 1));
                    file.addProperty("FileSize", Files.size(result));
                    file.addProperty("Url", url() + new URI(null, null, "files/" + job + "/" + name, null).toASCIIString());
                    files.add(file);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("ConversionCost", 1);
                answer.add("Files", files);
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, error(e.toString()));
        }
    }

    private List<Path> convert(String path, Form form, Path out) throws Exception {
        switch (path) {
            case "/merge":
                return merge(form, out);
            case "/split":
                return split(form, out);
            case "/compress":
                return compress(form, out);
            case "/pdf-to-jpg":
                return pdfToJpg(form, out);
            case "/jpg-to-pdf":
                return imageToPdf(form, out);
            case "/excel-to-pdf":
                return office(form.one("xls", "xlsx", "csv"), out, "pdf", "pdf");
            case "/ppt-to-pdf":
                return office(form.one("ppt", "pptx"), out, "pdf", "pdf");
            case "/word-to-pdf":
                return office(form.one("doc", "docx"), out, "pdf", "pdf");
            case "/pdf-to-docx":
                return office(form.one("pdf"), out, "docx:MS Word 2007 XML", "docx");
            default:
                throw new IllegalArgumentException("Unknown service " + path);
        }
    }

    /** All pages of all files, in the order they were sent. */
    private List<Path> merge(Form form, Path out) throws IOException {
        if (form.files.isEmpty()) {
            throw new IllegalArgumentException("No file sent");
        }
        PDFMergerUtility merger = new PDFMergerUtility();
        for (Path file : form.files) {
            merger.addSource(file.toFile());
        }
        Path result = out.resolve("merged.pdf");
        merger.setDestinationFileName(result.toString());
        merger.mergeDocuments(null);
        return List.of(result);
    }

    /** SplitMode "pages": one PDF a page; otherwise SplitRanges "1-2,4-5": one PDF a range. */
    private List<Path> split(Form form, Path out) throws IOException {
        Path in = form.one("pdf");
        List<Path> results = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(in.toFile())) {
            int count = doc.getNumberOfPages();
            List<int[]> ranges = new ArrayList<>();
            if ("pages".equals(form.fields.get("SplitMode"))) {
                for (int i = 1; i <= count; i++) {
                    ranges.add(new int[]{i, i});
                }
            } else {
                for (String range : form.fields.getOrDefault("SplitRanges", "").split(",")) {
                    String[] ends = range.trim().split("-");
                    int from = Integer.parseInt(ends[0].trim());
                    int to = ends.length > 1 ? Integer.parseInt(ends[1].trim()) : from;
                    if (from < 1 || to < from || to > count) {
                        throw new IllegalArgumentException("Bad range " + range + " for " + count + " pages");
                    }
                    ranges.add(new int[]{from, to});
                }
            }
            for (int[] range : ranges) {
                try (PDDocument part = new PDDocument()) {
                    for (int i = range[0]; i <= range[1]; i++) {
                        part.importPage(doc.getPage(i - 1));
                    }
                    String pages = range[0] == range[1] ? "" + range[0] : range[0] + "-" + range[1];
                    Path result = out.resolve(baseName(in) + "_" + pages + ".pdf");
                    part.save(result.toFile());
                    results.add(result);
                }
            }
        }
        return results;
    }

    /**
     * Ghostscript rewrites the PDF with the preset's settings: "printer" (images down to 300 dpi),
     * "ebook" (150 dpi), "text" (gs's /screen, 72 dpi). Like a real compressor it never hands back a larger
     * file: when the rewrite is not smaller, the original comes back.
     */
    private List<Path> compress(Form form, Path out) throws IOException, InterruptedException {
        Path in = form.one("pdf");
        Map<String, String> settings = Map.of("printer", "/printer", "ebook", "/ebook", "text", "/screen");
        String setting = settings.get(form.fields.getOrDefault("Presets", ""));
        if (setting == null) {
            throw new IllegalArgumentException("Unknown preset " + form.fields.get("Presets"));
        }
        Path result = out.resolve(in.getFileName());
        // Images always go to JPEG: gs's own choice sometimes keeps them lossless, and then
        // /screen can come out larger than /ebook.
        run("gs", "-q", "-dNOPAUSE", "-dBATCH", "-dSAFER", "-sDEVICE=pdfwrite", "-dPDFSETTINGS=" + setting,
                "-dAutoFilterColorImages=false", "-dColorImageFilter=/DCTEncode",
                "-dAutoFilterGrayImages=false", "-dGrayImageFilter=/DCTEncode",
                "-sOutputFile=" + result, in.toString());
        if (Files.size(result) > Files.size(in)) {
            Files.copy(in, result, StandardCopyOption.REPLACE_EXISTING);
        }
        return List.of(result);
    }

    /** One JPEG a page, rendered at 150 dpi. */
    private List<Path> pdfToJpg(Form form, Path out) throws IOException {
        Path in = form.one("pdf");
        List<Path> results = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(in.toFile())) {
            PDFRenderer renderer = new PDFRenderer(doc);
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                Path result = out.resolve(baseName(in) + "_" + (i + 1) + ".jpg");
                ImageIO.write(renderer.renderImageWithDPI(i, 150, ImageType.RGB), "jpg", result.toFile());
                results.add(result);
            }
        }
        return results;
    }

    /**
     * The image on one page, turned clockwise by Rotate (a multiple of 90), scaled to fit inside
     * MarginHorizontal/MarginVertical (points) and centred. PageSize "a4" or "letter" in
     * PageOrientation "portrait" or "landscape" ("default": the turned image's); PageSize "" or
     * "default" makes the page the image's size plus the margins.
     */
    private List<Path> imageToPdf(Form form, Path out) throws IOException {
        Path in = form.one("jpg", "jpeg", "png");
        int rotate = Math.floorMod(Integer.parseInt(form.fields.getOrDefault("Rotate", "0")), 360);
        if (rotate % 90 != 0) {
            throw new IllegalArgumentException("Rotate must be a multiple of 90");
        }
        float marginX = Float.parseFloat(form.fields.getOrDefault("MarginHorizontal", "0"));
        float marginY = Float.parseFloat(form.fields.getOrDefault("MarginVertical", "0"));
        Path result = out.resolve(baseName(in) + ".pdf");
        try (PDDocument doc = new PDDocument()) {
            PDImageXObject image = PDImageXObject.createFromFileByContent(in.toFile(), doc);
            boolean turned = rotate == 90 || rotate == 270;
            float w = turned ? image.getHeight() : image.getWidth();
            float h = turned ? image.getWidth() : image.getHeight();
            String size = form.fields.getOrDefault("PageSize", "");
            PDRectangle box;
            if (size.equals("") || size.equals("default")) {
                box = new PDRectangle(w + 2 * marginX, h + 2 * marginY);
            } else {
                box = size.equals("a4") ? PDRectangle.A4 : size.equals("letter") ? PDRectangle.LETTER : null;
                if (box == null) {
                    throw new IllegalArgumentException("Unknown page size " + size);
                }
                String orientation = form.fields.getOrDefault("PageOrientation", "default");
                boolean landscape = orientation.equals("landscape") || (orientation.equals("default") && w > h);
                if (!landscape && !orientation.equals("portrait") && !orientation.equals("default")) {
                    throw new IllegalArgumentException("Unknown orientation " + orientation);
                }
                if (landscape) {
                    box = new PDRectangle(box.getHeight(), box.getWidth());
                }
            }
            float scale = Math.min((box.getWidth() - 2 * marginX) / w, (box.getHeight() - 2 * marginY) / h);
            if (scale <= 0) {
                throw new IllegalArgumentException("Margins leave no room for the image");
            }
            float dw = w * scale, dh = h * scale;
            float x = (box.getWidth() - dw) / 2, y = (box.getHeight() - dh) / 2;
            // Maps the image's unit square onto the box, turned clockwise.
            Matrix place;
            if (rotate == 0) {
                place = new Matrix(dw, 0, 0, dh, x, y);
            } else if (rotate == 90) {
                place = new Matrix(0, -dh, dw, 0, x, y + dh);
            } else if (rotate == 180) {
                place = new Matrix(-dw, 0, 0, -dh, x + dw, y + dh);
            } else {
                place = new Matrix(0, dh, -dw, 0, x + dw, y);
            }
            PDPage page = new PDPage(box);
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.drawImage(image, place);
            }
            doc.save(result.toFile());
        }
        return List.of(result);
    }

    /** LibreOffice headless converts the file; a PDF is read with its PDF import filter. */
    private List<Path> office(Path in, Path out, String target, String ext) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of("soffice",
                "-env:UserInstallation=" + work.resolve("office-profile").toUri(), "--headless"));
        if (in.toString().toLowerCase().endsWith(".pdf")) {
            command.add("--infilter=writer_pdf_import");
        }
        command.addAll(List.of("--convert-to", target, "--outdir", out.toString(), in.toString()));
        run(command.toArray(new String[0]));
        Path result = out.resolve(baseName(in) + "." + ext);
        if (!Files.isRegularFile(result)) {
            throw new IOException("LibreOffice could not convert " + in.getFileName());
        }
        return List.of(result);
    }

    private void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(work.resolve("tools.log").toFile())).start();
        int exit = process.waitFor();
        if (exit != 0) {
            throw new IOException(command[0] + " failed with exit code " + exit);
        }
    }

    private static String baseName(Path file) {
        String name = file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static byte[] error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ConversionCost", 0);
        answer.addProperty("Error", message);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A multipart/form-data request: uploaded files (saved under dir, in order) and text fields. */
    private static final class Form {
        private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

        final List<Path> files = new ArrayList<>();
        final Map<String, String> fields = new HashMap<>();

        Form(HttpExchange exchange, Path dir) throws IOException {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            int at = type.indexOf("boundary=");
            if (at < 0) {
                throw new IllegalArgumentException("Not multipart/form-data: " + type);
            }
            byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            // With a CRLF in front, the first delimiter looks like all the others.
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            int part = indexOf(data, delimiter, 0);
            while (part >= 0 && part + delimiter.length + 2 <= data.length && data[part + delimiter.length] != '-') {
                int start = part + delimiter.length + 2;
                int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(data, delimiter, headersEnd + 4);
                if (headersEnd < 0 || next < 0) {
                    throw new IllegalArgumentException("Broken multipart body");
                }
                String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
                Matcher name = NAME.matcher(headers);
                Matcher filename = FILENAME.matcher(headers);
                if (filename.find()) {
                    // One folder a file, so two files of the same name both survive.
                    Path file = Files.createDirectories(dir.resolve(String.valueOf(files.size())))
                            .resolve(Paths.get(filename.group(1)).getFileName().toString());
                    Files.write(file, content);
                    files.add(file);
                } else if (name.find()) {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                part = next;
            }
        }

        /** The one file sent, which must have one of the extensions. */
        Path one(String... extensions) {
            if (files.size() != 1) {
                throw new IllegalArgumentException("Expected one file, got " + files.size());
            }
            Path file = files.get(0);
            String name = file.getFileName().toString().toLowerCase();
            for (String extension : extensions) {
                if (name.endsWith("." + extension)) {
                    return file;
                }
            }
            throw new IllegalArgumentException("Cannot convert " + file.getFileName());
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
}
