/*
 * Mutable holder for the six string fields of an upload (file, content, displayName, department,
 * phone and email), each public and also reachable through a getter and a setter.
 */
package app.document.bridge;

public class BestLibsUploadParam {
	public String file;
	public String content;
	public String displayName;
	public String department;
	public String phone;
	public String email;
	public String getContent() {
		return content;
	}
	public String getDepartment() {
		return department;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getEmail() {
		return email;
	}
	public String getFile() {
		return file;
	}
	public String getPhone() {
		return phone;
	}
	/**
	 * Prints all six fields in declaration order and writes null for any that are unset.
	 */
	@Override
	public String toString() {
		return "BestLibsUploadParam [file=" + file + ", content=" + content
				+ ", displayName=" + displayName + ", department=" + department
				+ ", phone=" + phone + ", email=" + email + "]";
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
