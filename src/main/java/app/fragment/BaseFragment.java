package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's fragments: the short names the screens call on themselves, each handing on
 * to the fragment library's own method.
 */
public class BaseFragment extends Fragment {

    /**
     * Called when this fragment's page becomes the shown one.
     */
    public void onFragmentSelected() {
    }

    public FragmentActivity l() {
        return getActivity();
    }

    public Context s() {
        return getContext();
    }

    public Bundle q() {
        return getArguments();
    }

    public void v1(Bundle args) {
        setArguments(args);
    }

    public void F1(Intent intent) {
        startActivity(intent);
    }

    public FragmentManager r() {
        return getChildFragmentManager();
    }

    public LayoutInflater A() {
        return getLayoutInflater();
    }
}
