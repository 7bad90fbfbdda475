package app.animation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import com.evvodex.jmango.tunetalkimsi.R;

/**
 * One onboarding page, built from the arguments OnboardingPagerAdapter sets.
 */
public final class InfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View view = inflater.inflate(R.layout.capture_info_page, container, false);
        view.setBackgroundColor(args.getInt("ARG_BACKGROUND_COLOR"));
        ((ImageView) view.findViewById(R.id.infoImage)).setImageResource(args.getInt("ARG_IMAGE"));
        TextView title = view.findViewById(R.id.infoTitle);
        title.setText(args.getString("ARG_TITLE"));
        TextViewCompat.setTextAppearance(title, args.getInt("ARG_TITLE_TEXT_APPEARANCE"));
        TextView message = view.findViewById(R.id.infoMessage);
        message.setText(args.getString("ARG_MESSAGE"));
        TextViewCompat.setTextAppearance(message, args.getInt("ARG_MESSAGE_TEXT_APPEARANCE"));
        return view;
    }
}
