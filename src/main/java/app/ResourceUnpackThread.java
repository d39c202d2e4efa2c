/*
 * Background thread started by ResourceManager.extractResources. It unpacks the res archive into
 * AppConfig.rootDir, writes serverVersion into resourceDir's version file, then unpacks the ssread
 * archive, all through ResourceManager's static forwarders. The version is written only after the
 * res unpack returns, so a later startup skips unpacking once that file is written.
 */
package app;

import app.R;
import app.document.parse.AppConfig;

import android.app.Application;
import android.os.SystemClock;

import java.io.File;
import java.io.InputStream;

public class ResourceUnpackThread extends Thread {
	public final Application context;
    public final File resourceDir;
    public final int serverVersion;
    public final ResourceManager resourceManager;
    
    public ResourceUnpackThread(ResourceManager manager, Application ctx, File dir, int version){
    	resourceManager = manager;
    	context = ctx;
		resourceDir = dir;
		serverVersion = version;
    }
    
	@Override
	public void run() {
		InputStream ins = context.getResources().openRawResource(R.raw.res);
        if (ins != null) {
            SystemClock.currentThreadTimeMillis();
            ResourceManager.unzipInto(resourceManager, ins, AppConfig.rootDir.getAbsolutePath());
            SystemClock.currentThreadTimeMillis();
            ResourceManager.writeVersionVia(resourceManager, resourceDir.getAbsolutePath(), serverVersion);
        }
        ResourceManager.extractBundledZipVia(resourceManager, context);
	}

}
