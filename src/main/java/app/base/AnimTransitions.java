/*
 * Maps an integer animType to the pair of animation resources handed to overridePendingTransition.
 * getOpenAnim is used when an activity is started and getCloseAnim when it finishes. Types 1 to 4
 * each have a matching open and close pair. Any other value yields null, which the callers treat
 * as keeping the system default transition.
 */
package app.base;

import com.elnoren.core.R;

public class AnimTransitions {

    public static AnimPair getOpenAnim(int animType) {
        if (animType == 1) {
            return new AnimPair(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (animType == 2) {
            return new AnimPair(R.anim.slide_in_right, R.anim.scale_out_left);
        }else if (animType == 3) {
            return new AnimPair(R.anim.slide_in_bottom, R.anim.hold);
        }else if (animType == 4) {
            return new AnimPair(R.anim.alpha_in, R.anim.hold);
        }

        // Unknown types end here, including -1, the default callers use when the "animType" extra
        // is absent.
        return null;
    }

    public static AnimPair getCloseAnim(int animType) {
        if (animType == 1) {
            return new AnimPair(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (animType == 2) {
            return new AnimPair(R.anim.scale_in_left, R.anim.slide_out_right);
        }else if (animType == 3) {
            // Type 3 mirrors its open pair: on close the revealed activity uses hold while the
            // finishing one uses slide_out_bottom.
            return new AnimPair(R.anim.hold, R.anim.slide_out_bottom);
        }else if (animType == 4) {
            return new AnimPair(R.anim.alpha_out, R.anim.hold);
        }

        return null;
    }

    public static class AnimPair {

        /**
         * enterAnim is applied to the incoming activity and exitAnim to the outgoing one, matching
         * overridePendingTransition's argument order.
         */
        public int enterAnim;

        public int exitAnim;

        public AnimPair(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
        }
    }
}
