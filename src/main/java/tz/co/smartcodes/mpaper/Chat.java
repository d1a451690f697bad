/*
 * Runs a support chat screen that keeps a local message list in step with the server. initChat
 * seeds the list with a welcome entry and nothing is ever removed, so every new message can copy
 * the id of the last entry. While resumed, a Runnable on mHandler calls getChat every 10 seconds:
 * the first call fetches the whole history, later calls ask only for messages after the last
 * entry's id. Text and picked images are appended locally at once and posted through sendChat,
 * whose reply replaces the entry's id with the server's live_chat_id. Messages pushed by broadcast
 * arrive through mMessageReceiver.
 */
package tz.co.smartcodes.mpaper;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.ChatAdapter;
import tz.co.smartcodes.mpaper.model.ChatModel;

public class Chat extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    RecyclerView list_tv;
    TextView name_tv;
    EditText message_tv;
    ImageButton attach_tv, send_tv;
    Basic basic;
    LinearLayoutManager linearLayoutManager;
    ArrayList<ChatModel> list;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    /**
     * Request code matched in onActivityResult to recognise the image picker's result.
     */
    private int PICK_IMAGE_REQUEST = 1;
    ChatAdapter chatAdapter;
    Handler handler;
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        sharedPreferences = Basic.preferences(this);

        toolbar = findViewById(R.id.toolbar);
        list_tv = findViewById(R.id.list);
        message_tv = findViewById(R.id.message);
        attach_tv = findViewById(R.id.attach);
        progressBar = findViewById(R.id.progress);
        send_tv = findViewById(R.id.send);
        send_tv.setOnClickListener(this);
        attach_tv.setOnClickListener(this);

        list = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        list_tv.setLayoutManager(linearLayoutManager);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setTitle(getString(R.string.help));

        }

        // Must run before the adapter is built and before any send or poll, since those read the
        // last entry of list.
        initChat();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // name_tv is a view inside the toolbar layout, filled with the stored "names" value.
        name_tv = toolbar.findViewById(R.id.name);
        name_tv.setText(sharedPreferences.getString("names", ""));


        chatAdapter = new ChatAdapter(Chat.this, list);
        list_tv.setAdapter(chatAdapter);
        basic = new Basic();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attach:
                attach();
                break;
            case R.id.send:
                if (!message_tv.getText().toString().isEmpty()) {
                    String message = message_tv.getText().toString().trim();

                    // The new entry borrows the id of the current last entry until sendChat's
                    // reply replaces it, so a poll in between still asks for messages after that
                    // id.
                    ChatModel chatModel = new ChatModel(message, "13:00", list.get(list.size() - 1).getId());

                    chatModel.setSent(true);

                    list.add(chatModel);
                    chatAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(list.size() - 1);
                    message_tv.setText("");
                    // An empty image argument makes this a text-only post.
                    sendChat(message, "", chatModel);
                }
                break;
        }
    }

    private void attach() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on the picker's own request code with a successful result carrying a content
        // Uri; a cancelled pick returns without change.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();

            try {
                // The whole image is decoded into memory; an IOException is only printed and no
                // preview is shown.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                sendView(filePath.toString(), bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the chosen image in a preview dialog; Cancel just closes it, while OK appends an image
     * entry holding the Uri string and uploads the bitmap.
     */
    private void sendView(String uri, final Bitmap bitmap) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View root = LayoutInflater.from(Chat.this).inflate(R.layout.chat_picture_preview, null);
        ImageView imageView = root.findViewById(R.id.cover);
        imageView.setImageBitmap(bitmap);

        alert.setView(root).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatModel chatModel = new ChatModel("", uri, list.get(list.size() - 1).getId());
                Log.i("Uri", uri);
                chatModel.setSentImage(true);
                list.add(chatModel);
                chatAdapter.notifyDataSetChanged();
                linearLayoutManager.scrollToPosition(list.size() - 1);
                message_tv.setText("");

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encodes the bitmap as JPEG at quality 100, then as Base64 with the DEFAULT
                // flag, which inserts line breaks; the text goes in the "image" field with an
                // empty "message".
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                String image = Base64.encodeToString(byteArray, Base64.DEFAULT);
                sendChat("", image, chatModel);
            }
        }).show();

    }

    private void initChat() {
        // Takes the first space-separated word of the stored name: for "A B" FNAME is "A", and an
        // empty name gives "" because split returns one empty string.
        String[] name = sharedPreferences.getString("names", "").split(" ");
        String FNAME = "";
        if (name.length > 0) {
            FNAME = name[0];
        }

        // This welcome entry has id "0" and is why list.size() == 1 means nothing has been loaded
        // yet.
        list.add(new ChatModel(String.format(getString(R.string.chat_welcome), FNAME), "12:00", "0"));
    }

    private void sendChat(String message, String image, final ChatModel chatModel) {
        // The send button is hidden and a spinner shown until the reply arrives; both are restored
        // before the reply is checked, a null reply included.
        send_tv.setVisibility(View.GONE);
        findViewById(R.id.send_progress).setVisibility(View.VISIBLE);
        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String response) {
                findViewById(R.id.send_progress).setVisibility(View.GONE);
                send_tv.setVisibility(View.VISIBLE);
                if (response != null) {
                    Log.i("Chat Send Response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a reply whose "message" is "success" updates the id; the entry is
                        // looked up again with contains and indexOf because the list may have
                        // grown meanwhile.
                        if (jsonObject.getString("message").equals("success")) {
                            Log.i("Update ID", jsonObject.getString("live_chat_id"));
                            if (list.contains(chatModel)) {
                                list.get(list.indexOf(chatModel)).setId(jsonObject.getString("live_chat_id"));
                                Log.i("Updated ID", list.get(list.size() - 1).getId());
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        try {
            JSONObject obj = new JSONObject();
            // The body is {"token", "message", "image"}: for text "image" is "", for pictures
            // "message" is "".
            obj.put("token", Basic.preferences(this).getString("token", ""));
            obj.put("message", message);
            obj.put("image", image);
            basic.post(Chat.this, obj, "https://newsstand.example/app-api/v1/users/send_live_chat", callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getChat() {
        // Only the welcome message is present: this is the first load
        if (list.size() == 1) {
            progressBar.setVisibility(View.VISIBLE);
        }

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String response) {
                // Hides the progress bar on any reply, null included, since only the first load
                // showed it.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (response != null) {
                    Log.i("Chats Response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.has("messages")) {
                            JSONArray array = jsonObject.getJSONArray("messages");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                String message = item.getString("message");
                                String id = item.getString("live_chat_id");
                                int sent = item.getInt("sent");
                                // A non-null "image" is a path under the host, so it is prefixed
                                // with the host and the entry is flagged as an image; "sent" above
                                // zero sets the sent flag.
                                if (!item.isNull("image")) {
                                    Log.i("URL", "https://newsstand.example/" + item.getString("image"));
                                    ChatModel chatModel = new ChatModel(message, "https://newsstand.example/" + item.getString("image"), id);
                                    chatModel.setSent(sent > 0);
                                    chatModel.setSentImage(true);
                                    list.add(chatModel);
                                } else {
                                    ChatModel chatModel = new ChatModel(message, "13:00", id);
                                    chatModel.setSent(sent > 0);
                                    list.add(chatModel);
                                }
                            }
                            // The adapter is notified once after the whole batch; a reply without
                            // "messages" changes nothing.
                            chatAdapter.notifyDataSetChanged();
                            linearLayoutManager.scrollToPosition(list.size() - 1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", Basic.preferences(this).getString("token", ""));
            String API = "users/user_live_chat";
            // Example: with only the welcome entry (size 1) the full history comes from
            // user_live_chat; after five messages arrive (size 6) the next poll goes to
            // user_refresh_chat with last_id set to the sixth entry's id.
            if (list.size() > 1) {
                API = "users/user_refresh_chat";
                obj.put("last_id", list.get(list.size() - 1).getId());
            }
            Log.i("REQUEST", obj.toString());
            basic.post(Chat.this, obj, "https://newsstand.example/app-api/v1/" + API, callBack);
        } catch (JSONException e) {

        }

    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Appends the pushed message built from the "message" and "live_chat_id" extras and
            // scrolls to it.
            String message = intent.getStringExtra("message");
            String id = intent.getStringExtra("live_chat_id");
            list.add(new ChatModel(message, "12:00", id));
            chatAdapter.notifyDataSetChanged();
            linearLayoutManager.scrollToPosition(list.size() - 1);

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mMessageReceiver, new IntentFilter(MpaperFirebaseMessagingService.MPAPER_LIVE_CHAT));

        // runnable is recreated on each resume and run at once, then reposts itself on mHandler
        // every 10000 ms; onPause removes it, so polling stops while the screen is not in front.
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("RUM ME", "TRUE");
                getChat();
                mHandler.postDelayed(runnable, 10000);
            }
        };
        // The first getChat call runs right here on the main thread, before onResume returns.
        runnable.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Initialised when the activity is constructed, so it exists before onResume first posts to
     * it; with no argument it binds to the Looper of the constructing thread, the main thread.
     */
    private Handler mHandler = new Handler();
}
