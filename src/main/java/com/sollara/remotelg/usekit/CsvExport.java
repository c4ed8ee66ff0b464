package com.sollara.remotelg.usekit;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

// CSV 내려받기 · 공유 — DialogHelper 확인 창 + 바로 보내기.
//
// 저장 정책: Android 10(API 29)+ 는 MediaStore 로 Download/<폴더>/ 에 저장.
// 10 미만이거나 등록에 실패하면 앱 전용 폴더에 저장.
public final class CsvExport {

    // 파일로 바로 보내기 — FileProvider 로 CSV 공유.
    // filename: 표시될 파일명. content: CSV 본문.
    public static void shareCsvFile(Activity activity, String filename, String content, String chooserTitle) {
        try {
            // getUriForFile throws unless this folder is among the paths of the ".ukfiles"
            // provider. Any such failure ends in the toast.
            java.io.File dir = new java.io.File(activity.getCacheDir(), "share");
            if (!dir.exists()) dir.mkdirs();
            // A file with the same name is overwritten, so only the latest content is shared.
            java.io.File file = new java.io.File(dir, filename);
            try (java.io.FileOutputStream fos = new java.io.FileOutputStream(file)) {
                fos.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});   // 엑셀 한글 BOM
                fos.write(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(
                    activity, activity.getPackageName() + ".ukfiles", file);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/csv");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.putExtra(Intent.EXTRA_SUBJECT, filename);
            // Without this grant the receiving app cannot read the content URI.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, chooserTitle));
        } catch (Exception e) {
            Toast.makeText(activity, "파일을 만들 수 없어요.", Toast.LENGTH_SHORT).show();
        }
    }

    // CSV 를 Download/<dirName>/ 에 내려받고 결과 메시지를 반환.
    public static String saveCsvToDownloads(Activity activity, String dirName, String filename, String content) {
        byte[] bom = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};   // 엑셀 한글(BOM)
        try {
            // RELATIVE_PATH and MediaStore.Downloads exist only from API 29 (Q).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, filename);
                values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "text/csv");
                values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + dirName);
                // A null uri means registration failed. Execution then continues to the app-folder
                // fallback below.
                android.net.Uri uri = activity.getContentResolver().insert(
                        android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    // Any exception while writing here, including a null stream, goes to the outer
                    // catch and returns the failure message without trying the app folder.
                    try (OutputStream os = activity.getContentResolver().openOutputStream(uri)) {
                        os.write(bom);
                        os.write(content.getBytes(StandardCharsets.UTF_8));
                    }
                    return "폰의 Download/" + dirName + " 폴더에 " + filename + " 로 내려받았어요. 엑셀에서 바로 열 수 있어요.";
                }
            }
            // 폴백(API 29 미만 또는 등록 실패)
            java.io.File dir = new java.io.File(activity.getExternalFilesDir(null), dirName);
            // The mkdirs result is ignored. A folder that cannot be made surfaces when the file is
            // opened, and that returns the failure message.
            dir.mkdirs();
            try (java.io.FileOutputStream fos = new java.io.FileOutputStream(new java.io.File(dir, filename))) {
                fos.write(bom);
                fos.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return "앱 폴더(" + dirName + ")에 내려받았어요. [CSV 보내기] 로 옮길 수 있어요.";
        } catch (Exception e) {
            return "내려받기에 실패했어요. [CSV 보내기] 로 보내 주세요.";
        }
    }

    // CSV 를 내려받고 결과 창을 띄운다.
    // dirName: Download 아래 폴더명. filename: 파일명.
    public static void exportCsv(Activity activity, String dirName, String filename, String content) {
        // This never throws for I/O and always returns a message. The dialog opens whether the
        // save worked or not, and "CSV 보내기" writes its own cache copy.
        String msg = saveCsvToDownloads(activity, dirName, filename, content);
        // 결과 창 — [CSV 보내기] 를 누르면 공유 시트로 보낸다.
        DialogHelper.builder(activity)
                .setHeader(activity.getResources().getIdentifier("uk_download", "drawable", activity.getPackageName()), "CSV 내려받기", msg)
                .addButtons("CSV 보내기",
                        () -> shareCsvFromDialog(activity, filename, content),
                        "닫기", null)
                .show();
    }

    // 결과 창의 [CSV 보내기] — 시스템 공유 시트로 파일을 보낸다.
    private static void shareCsvFromDialog(Activity activity, String filename, String content) {
        shareCsvFile(activity, filename, content, "CSV 보내기");
    }
}
