/*
 * Animates a view over 200 ms to 180 degrees when expanding or back to 0 otherwise, and returns
 * the new expanded state.
 */
package app.payment;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class ViewRotator {

    public static boolean rotateView(View view,boolean expand) {

        ViewPropertyAnimator animator = view.animate().setDuration(200);

        if(expand){

            animator.rotation(180);
            return true;

        }

        else{

            animator.rotation(0);
            return false;

        }
    }
}
