/*
 * UploadUtil declares no fields or methods, so it carries no state or behaviour.
 */
package app.upload3;

public class UploadUtil {
}
