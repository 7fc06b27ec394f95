/*
 * Finds classes by name, first through the app's own loader, then from a jar kept in the asset
 * cyber/cyber.dat. The asset bytes are, when encrypt is set, run through the native
 * CyberDexDecoder with the application's signature, written to temp.jar in a private randomly
 * named directory and opened with a DexClassLoader, after which that directory is emptied and
 * removed. Found classes are cached by name.
 */
package com.nornetro.androidapp.classload;

import android.content.Context;
import android.util.Log;

import com.nornetro.androidapp.CyberApplication;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 提供类加载的解密，管理
 */
public class CyberClassManager {
	/**
	 * Only successful lookups are stored, so a missing class is looked up again on every call.
	 */
	private Map<String, Class> clzMap = new HashMap<String, Class>();

	private Context context = null;
	private boolean encrypt = false; // 打包时，是否有加密解密
	private File decryptFile = null;
	private File optPath = null;
	private DexClassLoader dc = null;
	private CyberDexDecoder decoder = null;

	public CyberClassManager(Context context, boolean encrypt) {
		this.context = context;
		this.encrypt = encrypt;
	}

	/**
	 * optPath must be set before this runs, since the temp jar and the optimized dex output both
	 * go there.
	 */
	private void loadDCFromCyberDat() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[512];
		int len = 0;
		try {
			DataInputStream dis = new DataInputStream(
					context.getAssets().open("cyber/cyber.dat"));
			// Reads the whole asset into memory in 512-byte chunks.
			while ((len = dis.read(b)) > -1) {
				if (len > 0) {
					baos.write(b, 0, len);
				}
			}
			dis.close();
			byte[] dexJar = baos.toByteArray();
			baos.close();
			if (encrypt) {
				// 需要解密dex
				if (decoder == null) {
					decoder = new CyberDexDecoder();
				}

				dexJar = decoder.decoder(dexJar,
						CyberApplication.getInstance() == null ? null
								: CyberApplication.getInstance().getSign());
				// If decoding returns null, decryptFile stays null, no loader is built and dc
				// remains null.
				if (dexJar != null) {
					decryptFile = new File(optPath, "temp.jar");
					FileOutputStream tmpOs = new FileOutputStream(decryptFile);
					tmpOs.write(dexJar);
					tmpOs.close();
				}

			} else {
				// 不需要解密dex
				decryptFile = new File(optPath, "temp.jar");
				FileOutputStream tmpOs = new FileOutputStream(decryptFile);
				tmpOs.write(baos.toByteArray());
				tmpOs.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (decryptFile != null) {
			dc = new DexClassLoader(decryptFile.getAbsolutePath(),
					optPath.getAbsolutePath(), null,
					context.getClassLoader());
		}
		
		// 直接这里清除缓存
		clearCache();

	}

	public void clearCache() {
		if (decryptFile != null && decryptFile.exists()) {
			decryptFile.delete();
		}
		if (optPath != null && optPath.exists()) {
			File optDec[] = optPath.listFiles();
			if (optDec != null && optDec.length > 0) {
				for (File tmp : optDec) {
					tmp.delete();
				}
			}
			optPath.delete();
		}

	}

	/**
	 * 按类名查找类，先从当前ClassLoader查找，找不到时从assets中的cyber.dat动态加载
	 * 
	 * @param clzName
	 *            类的全名
	 * @return 找到的类，找不到时为null
	 */
	public Class findClass(String clzName) {
		Class clz = clzMap.get(clzName);

		if (clz == null) {
			try {
				// A hit through this class's own loader is cached and the asset path is skipped.
				clz = Class.forName(clzName);
				clzMap.put(clzName, clz);
			} catch (ClassNotFoundException e) {
				// 从cyber.dat中动态加载
				if (optPath == null) {
					// getDir with mode 0 creates a private app directory; the random name keeps
					// each manager's output apart.
					optPath = context.getDir(UUID.randomUUID().toString(), 0);
				}

				// 从Assets中的Cyber.dat中加载
				String[] assetFiles = null;
				try {
					assetFiles = context.getAssets().list("cyber");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				Set<String> assetFileSet = new HashSet<String>();
				if (assetFiles != null && assetFiles.length > 0) {
					for (String f : assetFiles) {
						assetFileSet.add(f);
					}

					// Only cyber.dat directly under the cyber folder counts; a missing or empty
					// folder makes the method return null.
					if (assetFileSet.contains("cyber.dat")) {
						// 如果Assets中存在有cyber.dat
						if (dc == null) {
							loadDCFromCyberDat();
						}

						if (dc != null) { // 动态加载CyberClass
							try {

								clz = dc.loadClass(clzName);

							} catch (Exception e1) {
								e1.printStackTrace();
								clz = null;
							}

							if (clz != null) {
								clzMap.put(clzName, clz);
							}
							return clz;
						}
					} else {
						// Assets中不存在cyber.dat，不支持从其他位置加载
						Log.i("CyberClassManager", "没有找到cyber.dat文件");
					}

				}
			}
		}
		return clz;
	}

	/**
	 * Builds the loader before any findClass call; does nothing once dc exists.
	 */
	public synchronized void init() {
		if (dc == null) {
			if (optPath == null) {
				optPath = context.getDir(UUID.randomUUID().toString(), 0);
			}
			loadDCFromCyberDat();
		}
	}
}
