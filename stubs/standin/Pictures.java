/*
 * Stand-in backend's pictures: the captcha it draws, and plain one-colour placeholders for the
 * seed data's pictures (keys under "seed/").
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Pictures {

	/** A code as seven-segment digits on a PNG. */
	static byte[] digits(String code) throws IOException {
		BufferedImage image = canvas(120, 48, Color.WHITE);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x33, 0x33, 0x99));
		// segments a..g of each digit, as bits
		int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		for (int i = 0; i < code.length(); i++) {
			int bits = segments[code.charAt(i) - '0'];
			int x = 10 + i * 27;
			int[][] rects = {{x + 3, 6, 14, 3}, {x + 17, 9, 3, 14}, {x + 17, 26, 3, 14},
					{x + 3, 40, 14, 3}, {x, 26, 3, 14}, {x, 9, 3, 14}, {x + 3, 23, 14, 3}};
			for (int s = 0; s < 7; s++) {
				if ((bits & (1 << s)) != 0) {
					g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
				}
			}
		}
		g.dispose();
		return png(image);
	}

	/** A seed picture: one solid colour that its key picks, or null for other keys. */
	static byte[] seedPicture(String key) throws IOException {
		if (!key.startsWith("seed/")) {
			return null;
		}
		return png(canvas(240, 180, new Color(Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.45f, 0.9f))));
	}

	private static BufferedImage canvas(int width, int height, Color color) {
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	private static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
