/*
 * Accepts only regular files whose absolute path ends in .pdg, ignoring case under the default
 * locale; directories with that ending are rejected.
 */
package app.torvatra;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * 只接受.pdg文件,用来得到Pdg文件的数量.
 * 
 */
public class PdgFileFilter implements FileFilter {
	public final BookLoader owner;
	public PdgFileFilter(BookLoader owner){
		this.owner = owner;
	}
	@Override
	public boolean accept(File pathname) {
	

		return pathname.isFile()
				&& pathname.getAbsolutePath().toLowerCase(Locale.getDefault())
						.endsWith(".pdg");
		
	}


}
