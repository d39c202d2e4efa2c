package app.searchhistory;

/**
 * 仅作为TableSchema构造方法的参数类型
 */
public class ConstructorMarker {
}
