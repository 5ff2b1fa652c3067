/*
 * The slide captcha of the server stand-in (see ServerStandIn): a picture with a square gap at a
 * random place and the piece cut out of it. The answer is the gap's left edge in picture pixels.
 */
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;

/**
 * Builds one slide captcha per call and records its answer in the State it is given, where
 * ServerStandIn.checkCaptcha later finds it by uuid.
 */
final class Captcha {
    static final int WIDTH = 300;
    static final int HEIGHT = 150;
    static final int PIECE = 44;
    /** How far, in picture pixels, a slide may miss the gap. */
    static final int TOLERANCE = 6;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Captcha() {
    }

    static JSONObject create(State state) {
        // Lets the image drawing below run on a machine with no display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage picture = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        // The background is a grid of 15-pixel squares, each a random colour with every channel
        // from 80 to 229.
        for (int x = 0; x < WIDTH; x += 15) {
            for (int y = 0; y < HEIGHT; y += 15) {
                g.setColor(new Color(80 + RANDOM.nextInt(150), 80 + RANDOM.nextInt(150), 80 + RANDOM.nextInt(150)));
                g.fillRect(x, y, 15, 15);
            }
        }
        // The gap's left edge falls from 64 to 233 and its top from 10 to 95, so the 44-pixel
        // square always lies inside the 300 by 150 picture, with its right edge at most 277 and
        // its bottom at most 139.
        int gapX = PIECE + 20 + RANDOM.nextInt(WIDTH - 2 * PIECE - 30);
        int gapY = 10 + RANDOM.nextInt(HEIGHT - PIECE - 20);
        // The piece is a transparent strip as tall as the picture, holding the cut square at the
        // gap's own height, so only the horizontal slide is left to find.
        BufferedImage piece = new BufferedImage(PIECE, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D p = piece.createGraphics();
        p.drawImage(picture.getSubimage(gapX, gapY, PIECE, PIECE), 0, gapY, null);
        p.setColor(Color.WHITE);
        p.drawRect(0, gapY, PIECE - 1, PIECE - 1);
        p.dispose();
        // The gap is darkened only after its pixels were copied into the piece, so the piece keeps
        // the original colours.
        g.setColor(new Color(0, 0, 0, 160));
        g.fillRect(gapX, gapY, PIECE, PIECE);
        g.dispose();

        String uuid = UUID.randomUUID().toString().replace("-", "");
        // The uuid maps to the answer for one later check; lastCaptchaGap and captchasShown are
        // read back through ServerStandIn.captchaGap and captchasShown.
        state.captchas.put(uuid, gapX);
        state.lastCaptchaGap = gapX;
        state.captchasShown++;
        JSONObject slide = new JSONObject();
        slide.put("img", png(picture));
        slide.put("slideImage", png(piece));
        slide.put("uuid", uuid);
        return slide;
    }

    /**
     * Gives the image as base64 text of its PNG bytes; a write failure, which a byte stream should
     * not cause, is rethrown unchecked.
     */
    static String png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
