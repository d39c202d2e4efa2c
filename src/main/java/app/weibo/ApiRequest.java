/*
 * Marker interface with no methods, implemented by this package's share posters.
 */
package app.weibo;

public interface ApiRequest {
}
