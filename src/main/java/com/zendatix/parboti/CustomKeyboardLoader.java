package com.zendatix.parboti;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class CustomKeyboardLoader {

	private static CustomKeyboardLoader loader = null;
	private String layout_path = null;
	private Context cn = null;
	private HashMap<String, String> map = null;
	private HashMap<String, String> kar_map = null;
	private HashMap<String, String> popup_map = null;
	private boolean loaded = false;
	private final Semaphore lock = new Semaphore(1);

	private CustomKeyboardLoader(Context cn) {
		layout_path = Constants.getRootDirectory(cn).getAbsolutePath() + "/typingapp/";
		this.cn = cn;
		map = new HashMap<String, String>();
		kar_map = new HashMap<String, String>();
		popup_map = new HashMap<String, String>();
	}

	public static CustomKeyboardLoader getInstance(Context cn) {
		if (loader == null) {
			loader = new CustomKeyboardLoader(cn);
		}
		return loader;
	}

	public void createLayoutDir() {
		File dir = new File(layout_path);
		dir.mkdirs();
	}

	public HashMap<String, String> getKarMap() {
		return kar_map;
	}

	public boolean isDirExist() {
		File dir = new File(layout_path);
		return dir.exists();
	}

	public boolean isLayoutExist() {
		File file = new File(layout_path + "layout.txt");
		return file.exists();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public HashMap<String, String> loadLayoutMap(boolean force_reload) {
		if (force_reload == true || loaded == false) {
			BufferedReader reader = null;
			try {
				lock.acquire();
				kar_map.clear();
				map.clear();
				popup_map.clear();
				if (!isLayoutExist()) {
					createLayoutDir();
					writeLayoutFile();
				}
				reader = new BufferedReader(new FileReader(layout_path + "layout.txt"));
				String mLine;
				while ((mLine = reader.readLine()) != null) {
					if (mLine.replaceAll("\\s", "").length() > 0 && mLine.contains("=") && !mLine.replaceAll("\\s", "").startsWith("##")) {
						String[] sp = mLine.trim().split("=");
						if (sp.length > 1) {
							String english = sp[0].replaceAll("\\s", "");
							String unicode = sp[1].replaceAll("\\s", "");
							if (english.length() > 0 && unicode.length() > 0) {
								if (unicode.length() > 3) {
									unicode = unicode.substring(0, 3);
								}
								if (english.matches("[\u0000-\u007f]+")) {
									map.put(english, unicode);
								} else {
									kar_map.put(english, unicode);
								}
							}
						}
					} else {
						StringBuffer sb = null;
						try {
							String string = mLine.replaceAll("\\s+", "");
							if (string.indexOf(":") > -1 && string.length() > "##popup:".length()) {
								int pos = string.indexOf(":");
								String after_pos = string.substring(0, pos + 1);
								if (after_pos.trim().compareTo("##popup:") == 0) {
									String layout = string.replaceAll("##popup:", "");
									if (layout.contains("=") && layout.contains(":::")) {
										String[] popup_string_splited = layout.split("=");
										if (popup_string_splited != null && popup_string_splited.length == 2) {
											popup_map.put(popup_string_splited[0].trim(), popup_string_splited[1].trim());
										}
									}
								}
							}
							BufferedReader fileReader = new BufferedReader(new FileReader(layout_path + "layout.txt"));
							String line = null;
							sb = new StringBuffer();
							while ((line = fileReader.readLine()) != null) {
								sb.append(line);
								sb.append("\n");
							}
							fileReader.close();
						} catch (Exception e) {
						}

					}
				}
				loaded = true;
			} catch (Exception e) {
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
				lock.release();
			}
		}

		return map;
	}

	public HashMap<String, String> loadPopupMap() {
		return popup_map;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void writeLayoutFile() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(cn.getAssets().open("bangla.txt")));
			BufferedWriter writer = new BufferedWriter(new FileWriter(layout_path + "layout.txt"));
			String line;
			while ((line = reader.readLine()) != null) {
				writer.write(line);
				writer.newLine();
			}
			reader.close();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
