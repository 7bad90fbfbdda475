/*
 * Shows the user's buddies from a web service in an alphabetically sectioned, searchable list, and
 * lets the user add a buddy picked from the device contacts or remove one with a long press. Every
 * server call takes the same path: an action sets servicetype, ValidateConnection runs, and
 * onTaskComplete reads servicetype to start GetBuddyList, AddBuddy or RemoveBuddy on the thread
 * pool. The tasks share activity fields: name and contact feed AddBuddy, numberSelected picks the
 * row RemoveBuddy deletes, and each task stores its response in an entity field that its
 * onPostExecute then reads. A successful add or remove sets servicetype back to the list call so
 * the list reloads. Deep-link data read in Setup is acted on after each list load until an add or
 * remove succeeds and clears it.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.entity.AddbuddyEntity;
import com.evvodex.ocs.entity.BuddyEntity;
import com.evvodex.ocs.entity.RemoveBuddyEntity;
import com.evvodex.ocs.entity.list.BuddyList;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder;
import com.evvodex.ocs.webservices.APIConstant.MethodName;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lb.library.PinnedHeaderListView;
import lb.library.SearchablePinnedHeaderListViewAdapter;
import lb.library.StringArrayAlphabetIndexer;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class BuddiesActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private PinnedHeaderListView contentListView;

    /**
     * Sorted by name in GetBuddyList. Adapter rows, taps and RemoveBuddy all index into this list
     * by position, so it has to match the order the list view shows.
     */
    private ArrayList<BuddyList> buddyArrayList;
    private ContentAdapter contentAdapter;
    /**
     * Index into buddyArrayList of the buddy to remove. A long press sets it, or a remove deep
     * link does; in the deep-link case -1 means the link's number matched no buddy.
     */
    private int numberSelected;

    private BuddyEntity buddyEntity;
    private GetBuddyList getBuddyList;

    private AddbuddyEntity addbuddyEntity;
    private AddBuddy addBuddy;

    private RemoveBuddyEntity removeBuddyEntity;
    private RemoveBuddy removeBuddy;
    /**
     * Display name and number sent by AddBuddy. They come from the contact picker or from
     * deep-link data, and are nulled after a successful add or remove.
     */
    private String name,contact;

    /**
     * Deep-link parameters, read by key "name" and "msisdn". The tasks call size() and clear() on
     * it, so it must be set by Setup before any task finishes.
     */
    HashMap<String, String> mDeepLinkData;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_buddies;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfinish = true;
        SetTitle(R.string.buddies_title);
        FindViewById();
        // Setup, and so the first list request, is held back until the reveal animation ends.
        Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Setup();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each task's onPostExecute returns early when isCancelled(), so cancelling here keeps
        // late responses away from this activity's views. Tasks that are pending or already
        // finished are left alone.
        CancelConnection();

        if (getBuddyList != null && getBuddyList.getStatus() == AsyncTask.Status.RUNNING) {
            getBuddyList.cancel(true);
        }
        if (addBuddy != null && addBuddy.getStatus() == AsyncTask.Status.RUNNING) {
            addBuddy.cancel(true);
        }
        if (removeBuddy != null && removeBuddy.getStatus() == AsyncTask.Status.RUNNING) {
            removeBuddy.cancel(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.buddies, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_buddy:
                // Request code 104 is matched in onRequestPermissionsResult, and picker request
                // code 1 is matched in onActivityResult.
                if (!Permissions.hasPermission(BuddiesActivity.this, "android.permission.READ_CONTACTS")) {
                    requestPermissions(
                            new String[]{"android.permission.READ_CONTACTS"},
                            104);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                // Any menu item other than the add-buddy item ends the activity.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case (1):
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Cleared first, so a number from an earlier pick cannot go out with a
                        // contact that has no phone.
                        contact = null;
                        String id = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // The contacts provider reports "1" here when the contact has at least one
                        // number. Only the first phone row for the contact's id is used.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            contact = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                        }
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Both values are needed to add a buddy. If either is missing, only the
                    // contact error message is shown.
                    if (name != null && contact != null) {
                        servicetype = MethodName.ADDBUDDY.getMethodName();
                        ValidateConnection(true);
                    } else {
                        Utils.CreateCrouton(BuddiesActivity.this, R.string.dialog_contact_error_message, Style.ALERT, R.id.crouton);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 104) {
            if (Permissions.hasPermission(BuddiesActivity.this, "android.permission.READ_CONTACTS")) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            } else {
                // Shown when the user denied access. No contact picker opens in that case.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_title)
                        .setMessage(R.string.meglive_getpermission_motion)
                        .setPositiveButton("OK", null)
                        .show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps only do something when the activity was started with the "select" extra set to
        // true. Then the tapped buddy's number goes into toNumber and the activity finishes with
        // RESULT_OK.
        if(this.getIntent().getBooleanExtra("select",false)){
            toNumber = buddyArrayList.get(position).getMsisdn();
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the dialog opens so the confirm handler and RemoveBuddy can use it.
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        numberSelected = position;

        final CustomDialog cd = Utils.YesNoDialog(BuddiesActivity.this, getString(R.string.dialog_delete_buddy_message))
                .build();

        cd.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                servicetype = MethodName.REMOVEBUDDY.getMethodName();
                ValidateConnection(true);
            }

            @Override
            public void onCancelClick() {
            }
        });

        cd.show();
        return true;
    }

    @Override
    public void onTaskComplete(Boolean param) {
        // servicetype was set by whichever action called ValidateConnection, and it alone picks
        // the task started here. A false param leads to the no-internet message.
        if (param) {
            if (servicetype.equals(MethodName.BUDDY.getMethodName())) {
                getBuddyList = new GetBuddyList();
                getBuddyList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (servicetype.equals(MethodName.ADDBUDDY.getMethodName())) {
                addBuddy = new AddBuddy();
                addBuddy.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (servicetype.equals(MethodName.REMOVEBUDDY.getMethodName())) {
                removeBuddy = new RemoveBuddy();
                removeBuddy.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            // The list is hidden only when no list response is held. A list already on screen
            // stays visible when a later add or remove has no connection.
            if (buddyEntity == null) {
                contentListView.setVisibility(View.GONE);
            }
            Utils.CreateCrouton(BuddiesActivity.this, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }
    }

    private void FindViewById() {
        contentListView = (PinnedHeaderListView) findViewById(R.id.buddies_lv_content);
    }

    private void Setup() {
        // Read once per screen. It is checked again after every list load, which is how a deep
        // link can trigger an add or remove.
        mDeepLinkData = DeepLinkingManager.get().getDeepLinkData();
        contentListView.setOnItemClickListener(this);
        contentListView.setOnItemLongClickListener(this);

        servicetype = MethodName.BUDDY.getMethodName();
        ValidateConnection(true);
    }

    private class GetBuddyList extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception is swallowed and clears buddyEntity. A null value then
                // shows the server-down message.
                buddyEntity = Webservices.GetBuddy(getApplicationContext());
            } catch (Exception e) {
                buddyEntity = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (isCancelled()) return;

            // The progress dialog is removed before any result or error is shown.
            Utils.RemoveProgressDialog();

            if (buddyEntity != null) {
                // If the session check fails, the list is left as it was, but the deep-link block
                // below still runs because it sits outside this check.
                if (Utils.isValidSession(BuddiesActivity.this, buddyEntity.getCode())) {
                    // Only code "00" updates the list. Any other code hides the list and shows the
                    // server's message, looked up as a string resource with that name.
                    if (buddyEntity.getCode().equals("00")) {
                        if (buddyEntity.getBuddyMos().length > 0) {
                            contentListView.setVisibility(View.VISIBLE);
                            // Copying keeps the sort from reordering the entity's own array, which
                            // Arrays.asList would write through to.
                            buddyArrayList = new ArrayList<BuddyList>(Arrays.asList(buddyEntity.getBuddyMos()));
                            // Case-insensitive order keeps names with the same first letter
                            // together for the section headers. For example, "carl", "Amy" and
                            // "bob" sort to Amy, bob, carl.
                            Collections.sort(buddyArrayList, new Comparator<BuddyList>() {
                                public int compare(BuddyList v1, BuddyList v2) {
                                    return v1.getName().compareToIgnoreCase(v2.getName());
                                }
                            });

                            // The adapter and pinned header are built on the first load only.
                            // Later reloads pass the new list to setData, which also rebuilds the
                            // section indexer, then notify the view.
                            if (contentAdapter == null) {
                                contentAdapter = new ContentAdapter(buddyArrayList);
                                contentAdapter.setPinnedHeaderBackgroundColor(getResources().getColor(com.balysv.materialripple.R.color.transparent));
                                contentAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.silver));
                                contentListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.section_buddies, contentListView, false));
                                contentListView.setAdapter(contentAdapter);
                                contentListView.setOnScrollListener(contentAdapter);
                                contentListView.setEnableHeaderTransparencyChanges(false);
                            } else {
                                contentAdapter.setData(buddyArrayList);
                                contentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty buddy array hides the list without any message.
                            contentListView.setVisibility(View.GONE);
                        }
                    } else {
                        contentListView.setVisibility(View.GONE);
                        Utils.CreateCrouton(BuddiesActivity.this, Utils.getStringResourceByName(getApplicationContext(), buddyEntity.getMessage()), Style.ALERT, R.id.crouton);
                    }
                }

                // Runs after every list load while deep-link data remains. After an add or remove
                // succeeds the data is cleared, so the reload that follows does not repeat the
                // action.
                if (mDeepLinkData.size() > 0) {
                    name = mDeepLinkData.get("name");
                    contact = mDeepLinkData.get("msisdn");

                    if (name != null && contact != null) {
                        // The handler is created on the main thread, since onPostExecute runs
                        // there. The action starts 100 ms later.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (DeepLinkingManager.get().getIntentPath().contains("evvodex://favourites/add")) {
                                    servicetype = MethodName.ADDBUDDY.getMethodName();
                                } else if (DeepLinkingManager.get().getIntentPath().contains("evvodex://favourites/remove")) {
                                    servicetype = MethodName.REMOVEBUDDY.getMethodName();
                                    // RemoveBuddy removes the row at numberSelected: the link's buddy, found by number
                                    numberSelected = -1;
                                    // Keeps the last row whose number equals the link's number.
                                    // For example, with numbers A, B, B and contact B,
                                    // numberSelected ends as 2. If no row matches, or no list has
                                    // loaded, it stays -1.
                                    for (int i = 0; buddyArrayList != null && i < buddyArrayList.size(); i++)
                                        if (buddyArrayList.get(i).getMsisdn().equals(contact)) numberSelected = i;
                                }
                                ValidateConnection(true);
                            }
                        }, 100);
                    } else {
                        Utils.CreateCrouton(BuddiesActivity.this, R.string.dialog_contact_error_message, Style.ALERT, R.id.crouton);
                    }
                }
            } else {
                contentListView.setVisibility(View.GONE);
                // A null entity means the call threw or returned nothing, so the server-down
                // message is shown.
                Utils.CreateCrouton(BuddiesActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }
    }

    private class AddBuddy extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs off the main thread and reads name and contact, so both must be set before
                // the task starts.
                addbuddyEntity = Webservices.AddBuddy(getApplicationContext(), name, contact);
            } catch (Exception e) {
                addbuddyEntity = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (isCancelled()) return;

            if (addbuddyEntity != null) {
                if (Utils.isValidSession(BuddiesActivity.this, addbuddyEntity.getCode())) {
                    // Success clears name, contact and the deep-link data before the reload, so
                    // that GetBuddyList's deep-link block does not fire the add again.
                    if (addbuddyEntity.getCode().equals("00")) {
                        name = null;
                        contact = null;
                        mDeepLinkData.clear();
                        servicetype = MethodName.BUDDY.getMethodName();
                        ValidateConnection(false);
                    } else {
                        Utils.CreateCrouton(BuddiesActivity.this, Utils.getStringResourceByName(getApplicationContext(), addbuddyEntity.getMessage()), Style.ALERT, R.id.crouton);
                    }
                }
            } else {
                Utils.CreateCrouton(BuddiesActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }
    }

    private class RemoveBuddy extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // With numberSelected at -1, or buddyArrayList null, this line throws. The catch
                // leaves the entity null, and onPostExecute then chooses the contact error
                // message.
                removeBuddyEntity = Webservices.RemoveBuddy(getApplicationContext(), buddyArrayList.get(numberSelected).getId());
            } catch (Exception e) {
                removeBuddyEntity = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (isCancelled()) return;

            if (removeBuddyEntity != null) {
                if (Utils.isValidSession(BuddiesActivity.this, removeBuddyEntity.getCode())) {
                    if (removeBuddyEntity.getCode().equals("00")) {
                        servicetype = MethodName.BUDDY.getMethodName();
                        // The reload's onPostExecute also runs on the main thread, so it cannot
                        // run before this method returns. That means clearing the fields after
                        // this call still takes effect before the deep-link check.
                        ValidateConnection(false);
                        mDeepLinkData.clear();
                        name = null;
                        contact = null;
                    } else {
                        Utils.CreateCrouton(BuddiesActivity.this, Utils.getStringResourceByName(getApplicationContext(), removeBuddyEntity.getMessage()), Style.ALERT, R.id.crouton);
                    }
                }
            } else {
                // A negative index marks a deep link whose number was not in the list, so the
                // contact error is shown instead of the server-down message.
                Utils.CreateCrouton(BuddiesActivity.this, numberSelected < 0 ? R.string.dialog_contact_error_message : R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }
    }

    /**
     * Feeds the pinned-header list view. A section indexer built from buddy names supplies the
     * letter sections, and doFilter with getOriginalList supports the library's name search.
     */
    private class ContentAdapter extends SearchablePinnedHeaderListViewAdapter<BuddyList> {
        private ArrayList<BuddyList> dataArrayList;
        /**
         * Badge colours from resources, chosen in turn by row position.
         */
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;

        public ContentAdapter(ArrayList<BuddyList> dataArrayList) {
            setData(dataArrayList);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
        }

        @Override
        public CharSequence getSectionTitle(int sectionIndex) {
            // The section at sectionIndex is cast to the alphabet section type that the indexer
            // produces, and its name is used as the header text.
            return ((StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex]).getName();
        }

        public void setData(ArrayList<BuddyList> dataArrayList) {
            this.dataArrayList = dataArrayList;
            String[] contactArray = generateContactNames(dataArrayList);
            // Rebuilt on every setData so section positions follow the new names.
            setSectionIndexer(new StringArrayAlphabetIndexer(contactArray, true));
        }

        private String[] generateContactNames(List<BuddyList> datas) {
            ArrayList<String> names = new ArrayList<String>();
            // A null list gives an empty name array and so no sections.
            if (datas != null) {
                for (BuddyList data : datas) {
                    names.add(data.getName());
                }
            }
            String[] nameStrings = new String[names.size()];
            names.toArray(nameStrings);
            return nameStrings;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder.BuddiesViewHolder viewHolder;

            // A new row view is inflated only when there is none to recycle. Recycled rows reuse
            // the holder stored in their tag instead of looking up the views again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_buddies, parent, false);
                viewHolder = new ViewHolder.BuddiesViewHolder();
                convertView.setTag(viewHolder);

                viewHolder.letterTextView = (TextView) convertView.findViewById(R.id.section_buddies_tv_indexer);
                viewHolder.logoTextView = (TextView) convertView.findViewById(R.id.listview_buddies_tv_logo);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.listview_buddies_tv_name);
            } else {
                viewHolder = (ViewHolder.BuddiesViewHolder) convertView.getTag();
            }

            // Rows read the activity's buddyArrayList by position, the same list the tap and
            // long-press handlers index.
            viewHolder.nameTextView.setText(buddyArrayList.get(position).getName());

            // The colour depends only on position. With five colours, for example, row 7 uses
            // index 7 % 5 = 2.
            int backgroundColorIndex = position % PHOTO_TEXT_BACKGROUND_COLORS.length;
            int backgroundColor = PHOTO_TEXT_BACKGROUND_COLORS[backgroundColorIndex];
            // The badge shows the first character in upper case, using the default locale; for
            // example "anna" becomes "A". An empty or null name gives a blank badge.
            String logoText = TextUtils.isEmpty(buddyArrayList.get(position).getName()) ? "" : buddyArrayList.get(position).getName().substring(0, 1).toUpperCase(Locale.getDefault());
            viewHolder.logoTextView.setText(logoText);

            // A new anti-aliased oval in the row's colour is made on each bind and set as the
            // badge background.
            ShapeDrawable shape = new ShapeDrawable(new OvalShape());
            shape.getPaint().setAntiAlias(true);
            shape.getPaint().setColor(backgroundColor);
            viewHolder.logoTextView.setBackgroundDrawable(shape);

            // The row's letter TextView is passed to the library's bindSectionHeader along with
            // this position.
            bindSectionHeader(viewHolder.letterTextView, null, position);

            return convertView;
        }

        @Override
        public boolean doFilter(BuddyList data, CharSequence filter) {
            // An empty or null filter matches every buddy.
            if (TextUtils.isEmpty(filter)) {
                return true;
            }

            String name = data.getName();

            // Match by name
            if (!TextUtils.isEmpty(name)) {
                // Matches a case-insensitive substring in the default locale, so "AN" matches
                // "Joanna". A buddy with an empty name never matches a non-empty filter.
                if (name.toLowerCase(Locale.getDefault()).contains(filter.toString().toLowerCase(Locale.getDefault()))) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public ArrayList<BuddyList> getOriginalList() {
            // Returns the unfiltered list last given to setData, which the library filters with
            // doFilter.
            return dataArrayList;
        }
    }
}
