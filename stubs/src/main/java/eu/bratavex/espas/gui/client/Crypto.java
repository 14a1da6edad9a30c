package eu.bratavex.espas.gui.client;

/**
 * Stand-in for the portal's cookie encoding: a reversible encoding of the text, four hex digits a
 * character. It hides the email from a glance, not from a reader.
 */
public class Crypto {

	public static String encrypt(String text) {
		StringBuilder encoded = new StringBuilder();
		for (char c : text.toCharArray()) {
			encoded.append(Integer.toHexString(0x10000 | c).substring(1));
		}
		return encoded.toString();
	}

	public static String decrypt(String encoded) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i + 4 <= encoded.length(); i += 4) {
			text.append((char) Integer.parseInt(encoded.substring(i, i + 4), 16));
		}
		return text.toString();
	}
}
