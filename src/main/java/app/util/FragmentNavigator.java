package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lannoza.R;

import java.util.Stack;

/** Screens are fragments added on top of each other in a container; the stack holds them in order. */
public class FragmentNavigator {
    public static Stack<Fragment> backStack = new Stack<>();

    public enum TransitionType {
        SLIDE_DOWN_TO_UP, SLIDE_UP_TO_DOWN, CUSTOM, SLIDE_RIGHT_TO_LEFT, SLIDE_LEFT_TO_RIGHT
    }

    private static int animation(TransitionType type) {
        switch (type) {
            case SLIDE_DOWN_TO_UP: return R.anim.slide_up;
            case SLIDE_UP_TO_DOWN: return R.anim.slide_down;
            case SLIDE_RIGHT_TO_LEFT: return R.anim.slide;
            case SLIDE_LEFT_TO_RIGHT: return R.anim.slide_gone;
            default: return 0;
        }
    }

    public void addFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag, TransitionType type) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(animation(type), 0);
        transaction.add(containerId, fragment, tag).commitAllowingStateLoss();
        backStack.remove(fragment);
        backStack.push(fragment);
    }

    /** Back to the open screen of the new one's kind: it and every screen above it leave, and the new one takes its place; with none open, the new one goes on top. */
    public void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag, TransitionType type) {
        for (int i = 0; i < backStack.size(); i++) {
            if (backStack.get(i).getClass() != fragment.getClass()) continue;
            while (backStack.size() > i) removeFragment(activity, containerId, backStack.peek(), TransitionType.CUSTOM);
            break;
        }
        addFragment(activity, containerId, fragment, tag, type);
    }

    public void removeFragment(FragmentActivity activity, int containerId, Fragment fragment, TransitionType type) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, animation(type));
        transaction.remove(fragment).commitAllowingStateLoss();
        backStack.remove(fragment);
    }
}
