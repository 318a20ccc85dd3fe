/*
 * Writes a bitmap as a JPEG file, lowering the quality until the encoded bytes fit a size limit.
 */
package com.veltero.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 压缩图片, 防止上传和显示时内存溢出
 *
 */
public class MemoryBitmapOOM_Tool {

	/**
	 * 把图片存成JPEG, 逐步降低质量直到不超过maxKb
	 * @return 写入的文件路径, 失败返回null
	 */
	public static String compressBitmap(Context context, Bitmap bitmap, String targetPath, int maxKb) {
		if (bitmap == null || targetPath == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			// Quality steps down by 10 from 100 and stops at 10 even if the file is still too big.
			// A maxKb of 200 means at most 204800 bytes.
			while (out.size() > maxKb * 1024 && quality > 10) {
				quality -= 10;
				out.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
			File file = new File(targetPath);
			// Missing parent folders are created first.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(out.toByteArray());
			fos.close();
			return file.getPath();
		} catch (Exception e) {
			// Any exception, such as a write failure, yields null.
			return null;
		}
	}
}
