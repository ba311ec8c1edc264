/*
 * Wraps one expression item together with its Type. The item is either a plain String path or an
 * ExpressionItem, and every getter checks which before reading it.
 */
package me.garlenex.models;

import java.io.Serializable;

import me.garlenex.ui.im.emoji.ExpressionManager.ExpressionItem;

public class EmojiModel implements Serializable {

	private static final long serialVersionUID = 5580068078394721774L;
	private final Object item;
	private final Type flag;

	public EmojiModel(final Type flag, Object obj) {
		this.flag = flag;
		this.item = obj;
	}

	public int getWidth() {
		int width = 0;
		// A String item carries no size, so width and height are 0 for it.
		if (item instanceof ExpressionItem) {
			width = ((ExpressionItem) item).width;
		}
		return width;
	}
	
	public int getHeight() {
		int height = 0;
		if (item instanceof ExpressionItem) {
			height = ((ExpressionItem) item).height;
		}
		return height;
	}

	public Type getType() {
		return flag;
	}

	public String getLocalPath() {
		String path = null;
		// A String item serves as both the local and the remote path; any other item type yields
		// null.
		if (item instanceof String) {
			path = (String) item;
		} else if (item instanceof ExpressionItem) {
			path = ((ExpressionItem) item).localPath;
		}
		return path;
	}

	public String getRemotePath() {
		String path = null;
		if (item instanceof String) {
			path = (String) item;
		} else if (item instanceof ExpressionItem) {
			path = ((ExpressionItem) item).remoteUrl;
		}
		return path;
	}

	public enum Type {
		EMOJI(1), GIF(2), BIGEXPRESSION(3);

		private final int id;

		private Type(int id) {
			this.id = id;
		}

		/**
		 * Ids not listed fall back to EMOJI, so parsing never throws.
		 */
		public static Type parse(final int type) {
			Type result = EMOJI;
			switch (type) {
			case 1:
				result = EMOJI;
				break;
			case 2:
			case 3:
				result = BIGEXPRESSION;
				break;
			}
			return result;
		}

		public int getId() {
			return id;
		}
	}
}
