/*
 * Abstract GlResource whose render and readiness hooks GlShape calls during create and draw.
 */
package app.gl.shape;

import javax.microedition.khronos.opengles.GL10;

public abstract class GlPlaceholder extends GlResource {

    public void onRender(GL10 gl) {
        throw null;
    }

    public boolean isReadyToDraw() {
        throw null;
    }

}
