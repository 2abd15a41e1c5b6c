/*
 * Static helpers for PDFs and converted files. Reading uses Android's PdfRenderer over a read-only
 * ParcelFileDescriptor to validate files, count pages and render pages; I/O and permission
 * failures fall back to false, zero or a bundled image. Other helpers classify names by extension,
 * rotate bitmaps, and sort files by the numbers in their names. Converted files are downloaded on
 * a background thread under AppConstants.appRootDirPath, and results are reported as AppConstants
 * message codes posted on MessageBus.
 */
package utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;
import com.pelveno.pdfmaster.viewer.free.bean.ConvertBean;

import bus.MessageBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfUtils {
    /**
     * A missing file, a denied read or content the renderer cannot open as a PDF returns false, as
     * does a document with zero pages. The renderer is not a try resource, so each branch closes
     * it before returning.
     */
    public static boolean isValidPdf(String pdfPath) {
        File file = new File(pdfPath);
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            android.graphics.pdf.PdfRenderer renderer = new android.graphics.pdf.PdfRenderer(fileDescriptor);
            int pageCount = renderer.getPageCount();
            // 检查是否至少有 1 页
            if (pageCount > 0) {
                renderer.close();
                return true;
            } else {
                renderer.close();
                return false;
            }
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /**
     * Returns only regular files, ordered by the numbers in their names compared as values:
     * "p2.png" gives [2] and "p10.png" gives [10], so p2 comes first though it follows p10
     * alphabetically. When one list is a prefix of the other the shorter sorts first, so "a1"
     * precedes "a1b2". Names without digits compare equal and keep their listFiles order because
     * Collections.sort is stable. A null listFiles result yields an empty list.
     */
    public static List<File> listFilesSorted(File folder) {
        File[] files = folder.listFiles();
        List<File> fileList = new ArrayList<>();

        // 过滤出文件，忽略文件夹
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    fileList.add(file);
                }
            }
        }

        // 自定义排序：按照数字部分进行排序
        Collections.sort(fileList, (file1, file2) -> {
            List<Long> numbers1 = extractNumbers(file1.getName());
            List<Long> numbers2 = extractNumbers(file2.getName());

            int minLength = Math.min(numbers1.size(), numbers2.size());
            for (int i = 0; i < minLength; i++) {
                int comparison = Long.compare(numbers1.get(i), numbers2.get(i));
                if (comparison != 0) {
                    return comparison;
                }
            }
            return Integer.compare(numbers1.size(), numbers2.size());
        });

        return fileList;
    }

    /**
     * Collects each maximal run of ASCII digits as a long, left to right: "scan_12_page007" gives
     * [12, 7], with leading zeros dropped. A run too long for a long makes parseLong throw
     * NumberFormatException, which is not caught here.
     */
    public static List<Long> extractNumbers(String fileName) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(fileName);
        List<Long> numbers = new ArrayList<>();
        while (matcher.find()) {
            numbers.add(Long.parseLong(matcher.group()));
        }
        return numbers;
    }

    /**
     * Returns 0 both for an unreadable or non-PDF file and for a PDF with no pages, so the result
     * alone can't tell these apart.
     */
    public static int getPdfPageCount(String pdfPath) {
        File file = new File(pdfPath);
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             android.graphics.pdf.PdfRenderer renderer = new android.graphics.pdf.PdfRenderer(fileDescriptor)) {
            return renderer.getPageCount();
        } catch (IOException | SecurityException e) {
            return 0;
        }
    }

    /**
     * The bitmap takes the page size reported by PdfRenderer at four bytes per pixel, so a 595 by
     * 842 page needs about 2 MB. On I/O or permission failure a bundled mipmap resource is decoded
     * instead, so those cases still return a bitmap.
     */
    public static Bitmap renderFirstPage(String filePath) {
        File file = new File(filePath);
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             android.graphics.pdf.PdfRenderer renderer = new android.graphics.pdf.PdfRenderer(fileDescriptor);
             android.graphics.pdf.PdfRenderer.Page firstPage = renderer.openPage(0)) {
            // 创建一个Bitmap来显示PDF的第一页
            Bitmap bitmap = Bitmap.createBitmap(firstPage.getWidth(), firstPage.getHeight(), Bitmap.Config.ARGB_8888);
            firstPage.render(bitmap, null, null, android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (IOException | SecurityException e) {
            return BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                    R.mipmap.icon_unlock_ratio);
        }
    }

    /**
     * Same flow and fallback as renderFirstPage, with pageIndex passed as the zero-based index to
     * openPage.
     */
    public static Bitmap renderPage(String filePath, int pageIndex) {
        File file = new File(filePath);
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             android.graphics.pdf.PdfRenderer renderer = new android.graphics.pdf.PdfRenderer(fileDescriptor);
             android.graphics.pdf.PdfRenderer.Page page = renderer.openPage(pageIndex)) {
            // 创建一个Bitmap来显示PDF的指定页
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (IOException | SecurityException e) {
            return BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                    R.mipmap.icon_unlock_ratio);
        }
    }

    /**
     * Matching is by case-sensitive suffix, so "Report.DOCX" returns false; the same holds for the
     * other type checks below.
     */
    public static boolean isWordFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        return fileName.endsWith(".doc") || fileName.endsWith(".docx");
    }

    public static boolean isExcelFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        return fileName.endsWith(".xls") || fileName.endsWith(".xlsx") ||
                fileName.endsWith(".csv") || fileName.endsWith(".xlsb") || fileName.endsWith(".xltx");
    }

    public static boolean isPowerPointFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        return fileName.endsWith(".ppt") || fileName.endsWith(".pptx") ||
                fileName.endsWith(".pps") || fileName.endsWith(".ppsx") || fileName.endsWith(".potx");
    }

    public static boolean isImageFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") ||
                fileName.endsWith(".png") || fileName.endsWith(".bmp") ||
                fileName.endsWith(".mdi") || fileName.endsWith(".gif") ||
                fileName.endsWith(".ico") || fileName.endsWith(".heic") || fileName.endsWith(".webp");
    }

    /**
     * Rotation is about the origin, and createBitmap sizes the result to the rotated bounds, so a
     * 100 by 200 bitmap turned 90 degrees becomes 200 by 100; the last argument enables filtering
     * for smoother edges.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void downloadFiles(List<ConvertBean.FileData> fileModels, String folderName) {
        if (fileModels != null) {
            // One background thread downloads the files in turn; done is posted only once every
            // file is written, and not after a failure.
            new Thread(() -> {
                boolean done = true;
                for (int i = 0; i < fileModels.size(); i++) {
                    // The non-short-circuit &= calls downloadFile for every entry even after a
                    // failure, and each failing file has already posted its own failure code. An
                    // empty list leaves done true and posts the done code.
                    done &= downloadFile(fileModels.get(i), folderName);
                }
                if (done) {
                    Message msg = Message.obtain();
                    msg.what = AppConstants.msgDownloadDone;
                    MessageBus.getDefault().post(msg);
                }
            }).start();
        } else {
            Message msg = Message.obtain();
            msg.what = AppConstants.msgDownloadFailed;
            MessageBus.getDefault().post(msg);
        }
    }

    /**
     * Streams the body at fileModel.Url in 1024-byte chunks into fileModel.FileName inside
     * appRootDirPath plus folderName, then asks the media scanner to index the file. Any
     * IOException, such as a malformed URL, an error response that makes getInputStream throw or a
     * target folder that doesn't exist, posts msgDownloadFailed and returns false. The folder is
     * not created here.
     */
    public static boolean downloadFile(ConvertBean.FileData fileModel, String folderName) {
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(fileModel.Url).openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            File outputFile = new File(AppConstants.appRootDirPath + folderName,
                    fileModel.FileName);
            try (InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                 OutputStream outputStream = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
            }
            return true;
        } catch (IOException e) {
            Message msg = Message.obtain();
            msg.what = AppConstants.msgDownloadFailed;
            MessageBus.getDefault().post(msg);
            return false;
        }
    }

    /**
     * Standalone form of the ordering in listFilesSorted, usable as a Comparator method reference;
     * negative when file1's numbers sort first.
     */
    public static int compareByNumbers(File file1, File file2) {
        String name1 = file1.getName();
        String name2 = file2.getName();
        List<Long> numbers1 = extractNumbers(name1);
        List<Long> numbers2 = extractNumbers(name2);
        int minLength = Math.min(numbers1.size(), numbers2.size());
        for (int i = 0; i < minLength; i++) {
            int comparison = Long.compare(numbers1.get(i), numbers2.get(i));
            if (comparison != 0) {
                return comparison;
            }
        }
        return Integer.compare(numbers1.size(), numbers2.size());
    }

    public static long megabytesToBytes(long megabytes) {
        // 1 MB = 1024 * 1024 bytes
        final long BYTES_IN_MEGABYTE = 1024 * 1024;
        // Example: 5 gives 5 * 1,048,576 = 5,242,880 bytes.
        return megabytes * BYTES_IN_MEGABYTE;
    }
}
