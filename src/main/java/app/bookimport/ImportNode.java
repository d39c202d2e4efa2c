/*
 * A File subclass used as a scan and import entry, so it can be passed straight to file-based
 * methods such as importBook. It carries a child count and an imported flag, which
 * BookFileScanTask and BookImportTask set. addChild both stores the child and increments
 * childCount, while setChildCount overwrites the count without touching childs.
 */
package app.bookimport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件导入节点
 */
public class ImportNode extends File {
    public int id;
    public static final long serialVersionUID = 8244583004983384890L;
    public List<ImportNode> childs;
    public int childCount;
    public boolean imported;

    public ImportNode(String pathname) {
        super(pathname);
        childs = new ArrayList<ImportNode>();
    }

    public List<ImportNode> getChilds() {
        return childs;
    }

    public boolean isImported() {
        return imported;
    }

    public void addChild(ImportNode child) {
        this.childs.add(child);
        this.childCount++;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }
}
