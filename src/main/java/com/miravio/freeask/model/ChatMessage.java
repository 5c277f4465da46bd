/*
 * Mutable record for one chat message, filled through setters. id and answerId can be written but
 * have no getter here, while time, message, source, type and image can be read back.
 */
package com.miravio.freeask.model;

public class ChatMessage {
	String id;
	/**
	 * Time is stored as text exactly as given; nothing here parses or orders it.
	 */
	String time;
	String message;
	// 1患者 2医生
	String source;
	String answerId;
	// 1 图片
	int type;
	String image;

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
