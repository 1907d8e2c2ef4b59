package com.eldetec.android.h3cmagic.utils.punycode;

/**
 * Punycode (RFC 3492) for internationalised host names: chinese2punycode turns each label of a
 * host that holds non-ASCII characters into "xn--" + its punycode, so an address typed in Chinese
 * can be checked and loaded like an ASCII one.
 */
public class PunycodeUtil {

	private static final int BASE = 36;
	private static final int TMIN = 1;
	private static final int TMAX = 26;
	private static final int SKEW = 38;
	private static final int DAMP = 700;
	private static final int INITIAL_BIAS = 72;
	private static final int INITIAL_N = 128;
	private static final char DELIMITER = '-';

	/**
	 * The host with every non-ASCII label in its "xn--" form, e.g. "中文.com" gives
	 * "xn--fiq228c.com"; ASCII labels stay as they are. The full stops 。．｡ also separate labels.
	 * Null gives null; text that cannot be encoded comes back unchanged.
	 */
	public static String chinese2punycode(String host) {
		if (host == null) {
			return null;
		}
		String normalized = host.replace('\u3002', '.').replace('\uFF0E', '.').replace('\uFF61', '.');
		String[] labels = normalized.split("\\.", -1);
		StringBuilder out = new StringBuilder();
		try {
			for (int i = 0; i < labels.length; i++) {
				if (i > 0) {
					out.append('.');
				}
				String label = labels[i];
				if (isAscii(label)) {
					out.append(label);
				} else {
					out.append("xn--").append(encode(label.toLowerCase()));
				}
			}
		} catch (PunyException e) {
			return host;
		}
		return out.toString();
	}

	/**
	 * The punycode of one label (RFC 3492 section 6.3), without the "xn--" prefix.
	 */
	public static String encode(String input) throws PunyException {
		int[] cps = input.codePoints().toArray();
		int n = INITIAL_N;
		int delta = 0;
		int bias = INITIAL_BIAS;
		StringBuilder output = new StringBuilder();
		for (int c : cps) {
			if (c < 0x80) {
				output.append((char) c);
			}
		}
		int b = output.length();
		int h = b;
		if (b > 0) {
			output.append(DELIMITER);
		}
		while (h < cps.length) {
			int m = Integer.MAX_VALUE;
			for (int c : cps) {
				if (c >= n && c < m) {
					m = c;
				}
			}
			if ((long) (m - n) * (h + 1) > Integer.MAX_VALUE - delta) {
				throw new PunyException("overflow");
			}
			delta += (m - n) * (h + 1);
			n = m;
			for (int c : cps) {
				if (c < n) {
					delta++;
					if (delta == 0) {
						throw new PunyException("overflow");
					}
				}
				if (c == n) {
					int q = delta;
					for (int k = BASE; ; k += BASE) {
						int t = k <= bias ? TMIN : (k >= bias + TMAX ? TMAX : k - bias);
						if (q < t) {
							break;
						}
						output.append(digit(t + (q - t) % (BASE - t)));
						q = (q - t) / (BASE - t);
					}
					output.append(digit(q));
					bias = adapt(delta, h + 1, h == b);
					delta = 0;
					h++;
				}
			}
			delta++;
			n++;
		}
		return output.toString();
	}

	private static int adapt(int delta, int numPoints, boolean first) {
		delta = first ? delta / DAMP : delta / 2;
		delta += delta / numPoints;
		int k = 0;
		while (delta > ((BASE - TMIN) * TMAX) / 2) {
			delta /= BASE - TMIN;
			k += BASE;
		}
		return k + ((BASE - TMIN + 1) * delta) / (delta + SKEW);
	}

	private static char digit(int d) throws PunyException {
		if (d < 26) {
			return (char) ('a' + d);
		} else if (d < 36) {
			return (char) ('0' + d - 26);
		}
		throw new PunyException("bad digit " + d);
	}

	private static boolean isAscii(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) >= 0x80) {
				return false;
			}
		}
		return true;
	}
}
