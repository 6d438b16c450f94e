/*
 * Handles GET /urplogin/vcode. It picks four random characters, stores them in the session as
 * randomcode, and draws them over six noise lines on an 80x30 PNG written to the response.
 */
package com.solvitro.urp.controller;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 登录验证码图片，验证码存入会话属性randomcode（系统设置vcodeDisplay为1时登录页显示）
 */
@Controller
public class VcodeController {
	/**
	 * 32 symbols, leaving out I, O, 0 and 1.
	 */
	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private final SecureRandom random = new SecureRandom();

	@RequestMapping(value = "/urplogin/vcode", method = RequestMethod.GET)
	public void vcode(HttpServletRequest request, HttpServletResponse response) throws IOException {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		// getSession() creates a session when none exists, so the code is always stored.
		request.getSession().setAttribute("randomcode", code.toString());
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		for (int i = 0; i < 6; i++) {
			// Noise colours stay below 200 per channel so lines show on the white background.
			g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			g.drawLine(random.nextInt(80), random.nextInt(30), random.nextInt(80), random.nextInt(30));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			// Characters step 18 pixels from x=6, so the fourth starts at 60; baseline 23 fits the
			// 22-point font within 30 pixels.
			g.drawString(String.valueOf(code.charAt(i)), 6 + i * 18, 23);
		}
		g.dispose();
		response.setContentType("image/png");
		// no-store keeps the image from being cached, so each load fetches a new image and code.
		response.setHeader("Cache-Control", "no-store");
		ImageIO.write(image, "png", response.getOutputStream());
	}
}
