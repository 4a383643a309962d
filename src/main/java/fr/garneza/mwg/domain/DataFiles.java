/*
 * Loads optional user overrides for the board layout and the tile sets from a .mwg folder on
 * external storage, falling back to the defaults the caller passes in. Each result is cached after
 * the first attempt. A failure is cached as the sentinel "none", so the file is not read again and
 * later calls return the default directly.
 */
package fr.garneza.mwg.domain;

import android.os.Environment;

import fr.garneza.mwg.log.AppLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public abstract class DataFiles {

	private static final Map<String, String> tilesCache = new HashMap<>();

	private static String dataDir;
	private static String boardCache;

	static {
		try {
			dataDir = Environment.getExternalStorageDirectory().getPath() + "/.mwg/";
		} catch(Throwable t) {
		}
	}

	public static boolean dataDirExists() {
		return new File(dataDir).exists();
	}

	private static String readFile(String path) throws IOException {
		File file = new File(path);
		int len = (int)file.length();
		char[] buffer = new char[len];
		try (FileReader reader = new FileReader(file)) {
			int l = 0;
			int n;
			// A file with multi-byte characters has fewer characters than bytes: stop at its end.
			while (l < len && (n = reader.read(buffer, l, len - l)) != -1) {
				l += n;
			}
			return new String(buffer, 0, l);
		}
	}

	public static String loadBoard(String defaultBoard) {
		if (boardCache == null) {
			try {
				String path = dataDir + "board.txt";
				// Keeps only spaces and the letters d, D, t and T, dropping line breaks and every
				// other character, then requires exactly 225 = 15×15 codes.
				boardCache = readFile(path).replaceAll("[^ dDtT]", "");
				if (boardCache.length() != 225)
					throw new Exception("File " + path + " corrupted!");
				AppLog.warn("Using a customized board");
			} catch (Exception e) {
				// Absent or corrupted file
				boardCache = "none";
			}
		}
		return boardCache != "none" ? boardCache : defaultBoard;
	}

	public static String loadTiles(String localeTag, String defaultTiles) {
		String string = tilesCache.get(localeTag);
		if (string == null) {
			try {
				string = readFile(dataDir + "tiles_"+localeTag+".txt");
				// The text is parsed only to check that it is a valid JSON array; the raw text is
				// what gets cached.
				new JSONArray(string);
				AppLog.warn("Using customized tiles for locale %s", localeTag);
			} catch (Exception e) {
				// Absent or corrupted file
				string = "none";
			}
			// Cached per locale tag, so a missing file is tried once for each tag.
			tilesCache.put(localeTag, string);
		}
		return string != "none" ? string : defaultTiles;
	}
}
