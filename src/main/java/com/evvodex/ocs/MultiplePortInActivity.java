/*
 * Lets the user build a list of number pairs to port in and submits the whole list in one request.
 * Each pair joins an evvoDexNo, taken from the numbers in msisdnEntity, with a telcoXNo held at
 * the chosen telco. onCreate loads the free numbers into msisdn, asks the profile service for the
 * IC number, and wires up the spinner and buttons. The add row opens PortInRequestActivity, and
 * its result in onActivityResult appends a PortInEntity to portInList and removes that evvoDexNo
 * from msisdn; deleting a row through confirmDeleteDialog reverses both. portInList, msisdn, telco
 * and idNumber are shared by these callbacks and by requestPortInAPI, which turns them into the
 * JSON body.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.PortInEntity;
import com.evvodex.ocs.entity.ProfileEntity;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.webservices.Webservices;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiplePortInActivity extends BaseActivity {

    RecyclerView rvPortIn;
    Spinner mPortInSpinner;
    LinearLayout llAddPortIn;
    Button btSubmit, bthistory;
    /**
     * Holds the pairs chosen so far. It backs the adapter, is sent to PortInRequestActivity, and
     * becomes the portIns array of the request.
     */
    ArrayList<PortInEntity> portInList;
    /**
     * Numbers not yet in a pair. A number leaves this list when its pair is added and comes back
     * when that pair is deleted.
     */
    ArrayList<String> msisdn;
    PortInEntity portInEntity;
    PortInAdapter portInAdapter;
    /**
     * telcoX follows the spinner selection. telco is the value returned by the last
     * PortInRequestActivity result, and it is the one the adapter and the request body use.
     */
    String telcoX, telco;

    /**
     * evvoDexNo and telcoXNo are filled from the latest result. idNumber is set asynchronously by
     * the profile response and stays null until a successful response arrives.
     */
    String evvoDexNo, telcoXNo, idNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetTitle(R.string.port_inTitle);
        portInList = new ArrayList<>();
        msisdn = new ArrayList<>();

        portInAdapter = new PortInAdapter();
        rvPortIn = (RecyclerView) findViewById(R.id.rvPortIn);
        rvPortIn.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvPortIn.setVisibility(View.INVISIBLE);
        rvPortIn.setAdapter(portInAdapter);

        mPortInSpinner = (Spinner) findViewById(R.id.portinspinner);
        bthistory = (Button) findViewById(R.id.bthistory);
        btSubmit = (Button) findViewById(R.id.btnSubmit);
        llAddPortIn = (LinearLayout) findViewById(R.id.llAddPortIn);

        // msisdn keeps the empty list created above unless msisdnEntity supplies a non-empty
        // array. That array is copied into a new ArrayList because Arrays.asList returns a
        // fixed-size list, and items are later removed from msisdn and added back.
        if (msisdnEntity != null) {
            if (msisdnEntity != null && msisdnEntity.getMsisdn() != null && msisdnEntity.getMsisdn().length != 0)
                msisdn = new ArrayList<>(Arrays.asList(msisdnEntity.getMsisdn()));
        }

///********* Call ProfileAPI to get his ICNumber**********************************///
        new Geeksone("application/json")
                .GET(new Container(Webservices.getHost(getApplicationContext(), "profile/") + BaseActivity.fromNumber)
                        .setHeaders(Webservices.getHeader(this))
                        .setOnResult(new OnResultListener() {
                            public void OnResult(Boolean success, Container obj, Geeksone geeksoneObj, Exception error) {
                                if (success) {
                                    ProfileEntity profileEntity = geeksoneObj.getClazz(ProfileEntity.class);
                                    // && binds tighter than ||, so this reads as (code 00 and IC
                                    // number set) or (code 200 and IC number set). For example,
                                    // code 200 with a null IC number leaves idNumber untouched.
                                    if (profileEntity.getCode().equals("00") && profileEntity.getIcNumber() != null || profileEntity.getCode().equals("200") && profileEntity.getIcNumber() != null) {

                                        idNumber = profileEntity.getIcNumber();
                                    }
                                }
                            }
                        }));


        bthistory.setText(Html.fromHtml("<b><u>" + getString(R.string.port_in_history) + "</u></b>"));

        bthistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MultiplePortInActivity.this, RegistrationListActivity.class);
                startActivity(intent);
            }
        });

        // The telco choices come from the telco_list array resource. The add-row check below
        // treats its first entry as no choice.
        final ArrayAdapter spinnerAdapter = ArrayAdapter.createFromResource(MultiplePortInActivity.this,
                R.array.telco_list,
                R.layout.simple_dropdown_red);

        mPortInSpinner.setAdapter(spinnerAdapter);

        mPortInSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Android calls this once when the spinner is first laid out, so telcoX holds the
                // first entry before the user picks anything.
                telcoX = (String) spinnerAdapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        llAddPortIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There are three outcomes. If no real telco has been picked, the error_portin
                // dialog shows. If msisdn is empty, a dialog says no numbers are left. Otherwise
                // the request screen opens with the telco, the free numbers and the current pairs.
                if (telcoX == spinnerAdapter.getItem(0)) {
                    new AlertDialog.Builder(MultiplePortInActivity.this)
                            .setMessage(getString(R.string.error_portin))
                            .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else if (msisdn.isEmpty()) {

                    new AlertDialog.Builder(MultiplePortInActivity.this)
                            .setMessage(getString(R.string.no_more_numbers_to_port_in))
                            .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    Intent intent = new Intent(MultiplePortInActivity.this, PortInRequestActivity.class);
                    intent.putExtra("telco", telcoX);
                    intent.putExtra("msisdn", msisdn);
                    intent.putExtra("portinnumbers", portInList);
                    // onActivityResult accepts only request code 1. portInList travels as a
                    // Serializable extra, so its PortInEntity items must be serializable when the
                    // intent is sent.
                    startActivityForResult(intent, 1);
                }
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs at least one pair; with an empty list an info dialog explains
                // this and nothing is sent.
                if (portInList.isEmpty()) {
                    new CustomInfoDialog(MultiplePortInActivity.this).showDialog(getResources().getString(R.string.oops),
                            getResources().getString(R.string.port_in_error_empty),
                            CustomInfoDialog.DialogType.INFO);
                } else {
                    // The confirmation dialog's buttons are found by id in its view and
                    // relabelled. Only Proceed calls requestPortInAPI, and it dismisses the dialog
                    // first.
                    final CustomInfoDialog dialog = new CustomInfoDialog(MultiplePortInActivity.this, CustomInfoDialog.DialogType.CONFIRMATION).init();
                    View view = dialog.getDialogView();
                    dialog.setText(getResources().getString(R.string.port_in_dialog_title), getResources().getString(R.string.port_in_dialog_description));
                    Button btnconfirm = (Button) view.findViewById(R.id.btnConfirm);
                    btnconfirm.setText(getString(R.string.dialog_proceed));
                    TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
                    tvCancel.setText(getResources().getString(R.string.btn_dismiss));
                    btnconfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            dialog.dismiss();
                            requestPortInAPI();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_portin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list starts INVISIBLE in onCreate and becomes visible on any return from another
        // activity, including a cancelled one.
        rvPortIn.setVisibility(View.VISIBLE);

        // telco, evvoDexNo and telcoXNo are overwritten only on RESULT_OK for request code 1; a
        // cancelled request leaves them as they were.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            telcoXNo = data.getStringExtra("telcoXNo");
            evvoDexNo = data.getStringExtra("evvoDexNo");
            telco = data.getStringExtra("telcoX");

            // A pair is added when at least one of the two numbers came back, so evvoDexNo set
            // with telcoXNo null still adds an entity. Removing evvoDexNo from msisdn keeps that
            // number out of the list passed to the next request.
            if (!(evvoDexNo == null) || !(telcoXNo == null)) {
                portInEntity = new PortInEntity(evvoDexNo, telcoXNo);
                portInList.add(portInEntity);
                msisdn.remove(evvoDexNo);
            }

        }
        // Once any pair exists, the telco spinner is disabled, so later requests are opened with
        // the same telcoX.
        if (portInList != null && !portInList.isEmpty()) {
            mPortInSpinner.setEnabled(false);
            mPortInSpinner.setBackgroundColor(getResources().getColor(R.color.Pale));
        }

        // With no numbers left, the add row is only greyed and stays enabled. A click on it still
        // reaches the msisdn.isEmpty branch and shows that no numbers remain.
        if (msisdn.isEmpty()) {
            llAddPortIn.setBackgroundColor(getResources().getColor(R.color.Pale));
        }

        // A single full refresh covers both a newly added row and a return that changed nothing.
        portInAdapter.notifyDataSetChanged();
    }


    /**
     * This runs from a row click. Yes removes the pair, refreshes the list and gives its evvoDexNo
     * back to msisdn. msisdn then holds at least one item, so the add row is always whitened and
     * enabled again.
     */
    public void confirmDeleteDialog(final PortInEntity entity) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.confirm_message))
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        portInList.remove(entity);
                        portInAdapter.notifyDataSetChanged();

                        if (portInList.isEmpty()) {
                            // nothing left to submit, so the telco can be chosen again
                            mPortInSpinner.setEnabled(true);
                            mPortInSpinner.setBackgroundColor(getResources().getColor(R.color.white));
                            llAddPortIn.setBackgroundColor(getResources().getColor(R.color.white));
                            llAddPortIn.setEnabled(true);
                        }

                        msisdn.add(entity.getEvvoDexNo());

                        if (!msisdn.isEmpty()) {
                            llAddPortIn.setBackgroundColor(getResources().getColor(R.color.white));
                            llAddPortIn.setEnabled(true);
                        }

                    }
                })
                .setNegativeButton(getString(com.androids.ipay.R.string.strCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a progress dialog and posts every pair to selfReg/portIns on the dealer host. The
     * callback dismisses the progress dialog before it handles any outcome.
     */
    public void requestPortInAPI() {
        Make.ProgressDialog.Show(this);

        try {
            JSONObject jsonBody = new JSONObject();
            // donorTelco comes from telco, the last returned value, not from the spinner. If
            // idNumber is still null, JSONObject.put leaves the idNumber key out of the body.
            jsonBody.put("donorTelco", telco);
            jsonBody.put("deviceId", Webservices.getOneSignalPlayerId());
            jsonBody.put("idNumber", idNumber);

            // Builds one object per pair, in list order. For example, two pairs give a portIns
            // array of length 2, each entry holding evvodexMsisdn and portInMsisdn.
            JSONArray portInsArray = new JSONArray();
            for (int i = 0; i < portInList.size(); i++) {
                JSONObject jsonPortInObject = new JSONObject();
                jsonPortInObject.put("evvodexMsisdn", portInList.get(i).getEvvoDexNo());
                jsonPortInObject.put("portInMsisdn", portInList.get(i).getTelcoXNo());

                portInsArray.put(jsonPortInObject);
            }
            jsonBody.put("portIns", portInsArray);

            new Geeksone("application/json")
                    .POST(new Container(Webservices.getDealerV2Host(this, "selfReg/portIns"))
                            .setHeaders(Webservices.getHeader(this))
                            .setRequestBody(jsonBody)
                            .setOnResult(new OnResultListener() {
                                public void OnResult(Boolean success, Container obj, Geeksone geeksoneObj, Exception error) {
                                    Make.ProgressDialog.Dismiss();
                                    if (success) {
                                        Logger.json(geeksoneObj.getResponse());
                                        final BaseResponse reqStatusResponse = geeksoneObj.getClazz(BaseResponse.class);
                                        // The success codes are 00 and 200, with the second
                                        // compared ignoring case. OK on the success dialog closes
                                        // this activity.
                                        if (reqStatusResponse.getCode().equals("00") || reqStatusResponse.getCode().equalsIgnoreCase("200")) {
                                            final CustomInfoDialog dialog = new CustomInfoDialog(MultiplePortInActivity.this, CustomInfoDialog.DialogType.SUCCESSFUL).init();
                                            dialog.setText(getString(R.string.port_in_success_title), getString(R.string.port_in_success_description));
                                            Button btnOK = (Button) dialog.getDialogView().findViewById(R.id.btnOK);
                                            btnOK.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                            dialog.show();
                                        } else if (reqStatusResponse.getMessage() != null) {
                                            if (reqStatusResponse.getMessage().equals("MSISDN is already ported-in")) {
                                                final CustomInfoDialog dialog = new CustomInfoDialog(MultiplePortInActivity.this, CustomInfoDialog.DialogType.INFO).init();
                                                dialog.setText(getString(R.string.port_in_fail_title), getString(R.string.multiple_port_in));
                                                TextView tvCancel = (TextView) dialog.getDialogView().findViewById(R.id.tvCancel);
                                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            } else if (reqStatusResponse.getMessage().equals("api.armyId.not.allowed.simPortIn")) {
                                                final CustomInfoDialog dialog = new CustomInfoDialog(MultiplePortInActivity.this, CustomInfoDialog.DialogType.INFO).init();
                                                dialog.setText(getString(R.string.port_in_fail_title), getString(R.string.api_armyId_not_allowed_simPortIn));
                                                TextView tvCancel = (TextView) dialog.getDialogView().findViewById(R.id.tvCancel);
                                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                showPortInFailed();
                                            }
                                        } else {
                                            // A failure code with no message uses the same texts
                                            // as showPortInFailed, but here cancelling also
                                            // finishes the activity.
                                            final CustomInfoDialog dialog = new CustomInfoDialog(MultiplePortInActivity.this, CustomInfoDialog.DialogType.INFO).init();
                                            dialog.setText(getString(R.string.port_in_fail_title), getString(R.string.ttpay_failed));
                                            TextView tvCancel = (TextView) dialog.getDialogView().findViewById(R.id.tvCancel);
                                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    } else {
                                        // A failed call gets the generic failure and leaves the
                                        // screen open, so the same list can be submitted again.
                                        showPortInFailed();
                                    }
                                }
                            }));
        } catch (Exception ex) {
            // An exception while building or sending the body is only printed.
            ex.printStackTrace();
        }
    }

    /**
     * The failure dialog shared by the paths above. Its cancel only dismisses it, leaving the list
     * in place for another try.
     */
    private void showPortInFailed() {
        final CustomInfoDialog dialog = new CustomInfoDialog(MultiplePortInActivity.this, CustomInfoDialog.DialogType.INFO).init();
        dialog.setText(getString(R.string.port_in_fail_title), getString(R.string.ttpay_failed));
        TextView tvCancel = (TextView) dialog.getDialogView().findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the text and the clickable container of the row for one pair.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txPortIn;
        RelativeLayout rlport;

        public CustomViewHolder(View portInView) {
            super(portInView);

            txPortIn = (TextView) portInView.findViewById(R.id.tvport_in_entity);
            rlport = (RelativeLayout) portInView.findViewById(R.id.rl_item_port);
        }
    }

    /**
     * Reads portInList directly, so each change to that list has to be followed by
     * notifyDataSetChanged, as onActivityResult and confirmDeleteDialog do.
     */
    public class PortInAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.item_port_entity, null, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {

            // Each row reads "<telco> (<other number>)", then the replace text, then "EvvoDex
            // (<Tune Talk number>)", with the brackets in bold. Every row uses the latest telco,
            // which matches all pairs because the spinner is locked.
            holder.txPortIn.setText(Html.fromHtml(String.format("%s" + " <b> (%s) ", telco, portInList.get(position).getTelcoXNo()) + "</b>"
                    + getString(R.string.replace) + String.format("<br> EvvoDex <b> (%s)", portInList.get(position).getEvvoDexNo()) + "</b>"));


            // The listener keeps the position it was bound with. Each change to portInList calls
            // notifyDataSetChanged, so rows are rebound and that index stays in step with the
            // list.
            holder.rlport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PortInEntity entity = portInList.get(position);

                    Log.d("entity", entity.toString());
                    confirmDeleteDialog(entity);
                }
            });
        }

        @Override
        public int getItemCount() {
            return portInList.size();
        }
    }

}
