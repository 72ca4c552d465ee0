package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Util class for retrieve/store objects into files.
 */
public class ObjectFiles {
	
	/**
	 * Lecture.
	 * @param key
	 * @param context
	 * @param defaultValue
	 * @return
	 */
	static Object read(String key, Context context, Object defaultValue) {
	
		try{
			// Read file
			FileInputStream fis = context.openFileInput(key);
			// The buffer is sized from available() and filled by a single read, and an empty file
			// returns the default.
			byte[] bytes = new byte[fis.available()];
			fis.read(bytes);
			fis.close();
			if(bytes == null || bytes.length == 0){
				return defaultValue;
			}
			
			// Recreate object
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// Any failure, from a missing file to a class mismatch, is swallowed and returns the
			// default. A null object also keeps the default.
			Object obj = ois.readObject();
			if(obj != null) {
				defaultValue = obj;
			}
		}catch(Throwable t){
			// Silent errors and return default value
		}
		
		return defaultValue;
	}
	
	/**
	 * Ecriture.
	 * @param key
	 * @param context
	 * @param value
	 */
	public static void write(String key, Context context, Object value) {
		
		try{
			
			// Write serialized object
			FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
			// openFileOutput has already truncated the file, so a serialization failure leaves it
			// empty, and read then returns the default.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			baos.flush();
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		}catch(Throwable t){
			
			// Print errors and silent exceptions
			t.printStackTrace();
		}
	}
}
