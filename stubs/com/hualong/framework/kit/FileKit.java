/*
 * Stand-in for the hualong framework's FileKit (outside code that no registry serves): keeps a
 * Serializable value under a key, as a file in the app's private files.
 */
package com.hualong.framework.kit;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileKit {

	public static boolean save(Context context, Object object, String key) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
			out.writeObject(object);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** @return the value saved under key, or null when there is none */
	public static Object getObject(Context context, String key) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}
}
