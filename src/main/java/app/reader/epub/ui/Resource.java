/*
 * Wraps a value of any type with a load state and an optional message, so background tasks can
 * report loading, success, error or idle through one type. The factory methods set the state: only
 * error sets a message, and an error may still carry data, as PageDrawTask does when it returns
 * the page item that failed.
 */
package app.reader.epub.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * @param <T> Java数据类型
 */
public class Resource<T> {
    /**
     * Among the factories, only error sets this, and it may be null even there, as when an
     * exception has no message.
     */
    @Nullable
    public final String message;
    @Nullable
    public final T data;
    @NonNull
    public final LoadState status;

    public Resource(@NonNull LoadState status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(LoadState.ERROR, data, msg);
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(LoadState.SUCCESS, data, null);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(LoadState.LOADING, data, null);
    }

    /**
     * IDLE has no is-method here; to test for it, compare status directly.
     */
    public static <T> Resource<T> idle(@Nullable T data) {
        return new Resource<>(LoadState.IDLE, data, null);
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public boolean isLoading() {
        return status == LoadState.LOADING;
    }

    public boolean isSuccess() {
        return status == LoadState.SUCCESS;
    }

    public boolean isError() {
        return status == LoadState.ERROR;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses exact class equality, so a subclass instance is never equal to a Resource.
        if (o == null || Resource.class != o.getClass()) return false;

        Resource resource = (Resource) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null)
            return false;
        // Data is compared with its own equals, so two results wrapping the same PageItem object
        // are equal when status and message also match.
        return data != null ? data.equals(resource.data) : resource.data == null;
    }

    @Override
    public int hashCode() {
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{ status=" + status + ", message='" + message + '\'' + ", data=" + data + " }";
    }
}
