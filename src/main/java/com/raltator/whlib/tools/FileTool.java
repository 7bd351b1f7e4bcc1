/*
 * UTF-8 text file helpers that log failures instead of throwing them: reads give "" and a failed
 * write is skipped, so callers cannot tell an empty file from a missing one.
 */
package com.raltator.whlib.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 读写文本文件
 */
public class FileTool {

	/** 读取folder下fileName的内容, 文件不存在或读取失败时返回"" */
	public static String getContent(String folder, String fileName) {
		File file = new File(folder, fileName);
		// Directories and missing paths both fail isFile and give "".
		if (!file.isFile())
			return "";
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOG.e("FileTool", "" + e);
			return "";
		}
	}

	/** 在folder下创建(或覆盖)fileName, 写入content, 目录不存在时一并创建 */
	public static void createFile(String folder, String content, String fileName) {
		File dir = new File(folder);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(content.getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			LOG.e("FileTool", "" + e);
		}
	}
}
