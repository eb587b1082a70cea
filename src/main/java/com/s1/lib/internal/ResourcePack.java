package com.s1.lib.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Strings and images shipped as assets: value files in the form of res/values
 * (&lt;resources&gt;&lt;string name="key"&gt;text&lt;/string&gt;), images as name.png or
 * name.9.png in the added directories.
 */
public class ResourcePack {
	private final Context context;
	private final List<String> directories = new ArrayList<String>();
	private final List<String[]> valueFiles = new ArrayList<String[]>();
	private final Map<String, String> strings = new HashMap<String, String>();

	public ResourcePack(Context context) {
		this.context = context;
	}

	public void addDirectories(String base, String[] dirs) {
		for (String dir : dirs) {
			directories.add(base + "/" + dir);
		}
	}

	public void addValueFiles(String base, String type, String[] files) {
		for (String file : files) {
			valueFiles.add(new String[] { base + "/" + file, type });
		}
	}

	public void load() {
		for (String[] file : valueFiles) {
			try {
				InputStream in = context.getAssets().open(file[0]);
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						if (event == XmlPullParser.START_TAG && file[1].equals(parser.getName())) {
							String name = parser.getAttributeValue(null, "name");
							strings.put(name, parser.nextText());
						}
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Log.w("ResourcePack", file[0] + " not read: " + e);
			}
		}
	}

	public String getString(String key) {
		return strings.get(key);
	}

	public Drawable getDrawable(String name) {
		for (String dir : directories) {
			for (String suffix : new String[] { ".9.png", ".png", ".jpg" }) {
				try {
					InputStream in = context.getAssets().open(dir + "/" + name + suffix);
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						byte[] chunk = bitmap.getNinePatchChunk();
						if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
							return new NinePatchDrawable(context.getResources(), bitmap, chunk, new android.graphics.Rect(), name);
						}
						return new BitmapDrawable(context.getResources(), bitmap);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// not in this directory in this form
				}
			}
		}
		return null;
	}
}
