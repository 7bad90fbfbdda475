/*
 * Shows the eSIM installation instructions as a numbered vertical list, and sends the user back to
 * the main screen when they finish. onCreate copies the esim_install_step string array into
 * installStepList. StepsAdapter reads that field directly, both for the item count and for each
 * row's text. The Done button restarts MainActivity on a cleared task, with the IsRegistration
 * extra set to true.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.utilities.AnalyticHelper;

import java.util.ArrayList;

public class ESimInstallStepActivity extends BaseActivity {
    private RecyclerView rvESimStep;
    private Button btnDone;
    /**
     * Filled once in onCreate and not changed afterwards; StepsAdapter reads this field rather
     * than its constructor argument.
     */
    private ArrayList<String> installStepList;
    private StepsAdapter adapter;
    LayoutInflater mLayoutInflater;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_esim_install_step;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle(" ");

        mLayoutInflater = getLayoutInflater();

        rvESimStep = findViewById(R.id.rvESimStep);
        btnDone = findViewById(R.id.btnDone);

        //initialize the ArrayList
        installStepList = new ArrayList<>();
        //add the installation steps into ArrayList
        for (String currentItem : getResources().getStringArray(R.array.esim_install_step)) {
            Log.d("ESIM Install Step", currentItem);
            installStepList.add(currentItem);
            adapter = new StepsAdapter(installStepList);
            rvESimStep.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rvESimStep.setAdapter(adapter);
        }
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticHelper.logEventButton(ESimInstallStepActivity.this,AnalyticHelper.btn_skip);
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task with the
                // old one cleared, so back cannot return to these screens; finish() also removes
                // this one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("IsRegistration", true);
                startActivity(i);
                finish();
            }
        });
    }

    private class StepsViewHolder extends RecyclerView.ViewHolder {

        TextView installSteps;
        public StepsViewHolder(View itemView) {
            super(itemView);
            installSteps = itemView.findViewById(R.id.tvsteps);
        }
    }

    public class StepsAdapter extends RecyclerView.Adapter<StepsViewHolder> {
        public StepsAdapter(ArrayList<String> installStepList) {
        }

        @Override
        public StepsViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_install_esim, parent, false);
            return new StepsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StepsViewHolder StepsViewhHolder, int i) {
            String message=installStepList.get(i);
            // Steps are numbered from 1, so position 0 with message text M becomes a bold "<step
            // title> 1:" followed by M, and Html.fromHtml below renders the bold tags.
            String format ="<b>"+getString(R.string.esim_title_step)+" "+(Integer.parseInt(String.valueOf(i))+1) +":</b> "+ message;
            StepsViewhHolder.installSteps.setText(Html.fromHtml(format));
        }

        @Override
        public int getItemCount() {
            return installStepList.size();
        }
    }
}
