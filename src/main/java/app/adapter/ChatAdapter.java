/*
 * Binds ChatData rows to one of two layouts chosen by the message role: a role of exactly "user"
 * gets the user layout, and any other role gets the AI layout. Each bind sets the message text. On
 * rows whose layout has the share view, it wires share and go-premium clicks to the listener with
 * an action code and the row's current position. The adapter keeps the caller's list itself, so
 * changes to that list must be followed by a notify call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.paragraph.writer.R;
import com.lib.chat.gpt.main.model.response.ChatData;

import java.util.ArrayList;

/**
 * The chat rows: the user's messages and the AI's replies, each reply with share (action 4) and
 * go-premium (action 5) links.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.RowHolder> {
    public static final int TYPE_USER = 0;
    public static final int TYPE_AI = 1;

    public interface ChatAdapterListener {
        void onRowClick(ChatData chatData, int action, int position);
    }

    public final Context context;
    public final ArrayList<ChatData> chatData;
    public final ChatAdapterListener listener;

    public ChatAdapter(Context context, ArrayList<ChatData> chatData, ChatAdapterListener listener) {
        this.context = context;
        this.chatData = chatData;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Calling equals on the literal keeps a null role from throwing; a null role falls to the
        // AI layout.
        return "user".equals(chatData.get(position).message.role) ? TYPE_USER : TYPE_AI;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_USER ? R.layout.row_chat_user : R.layout.row_chat_ai;
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        final ChatData row = chatData.get(position);
        holder.messageText.setText(row.message.content);
        // Layouts without txtChatShare give null here, so those rows get no click wiring.
        // premiumText is then used unchecked, so a layout that has the share view needs the
        // go-premium view too.
        if (holder.shareText != null) {
            holder.shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // right after rows move. It is RecyclerView.NO_POSITION if the row has been
                    // removed.
                    listener.onRowClick(row, 4, holder.getAdapterPosition());
                }
            });
            holder.premiumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClick(row, 5, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return chatData.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView messageText;
        public final TextView shareText;
        public final TextView premiumText;

        /**
         * Looks up all three views once per inflated row; an id missing from the layout leaves its
         * field null.
         */
        public RowHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.txtChatMsg);
            shareText = view.findViewById(R.id.txtChatShare);
            premiumText = view.findViewById(R.id.txtChatGoPremium);
        }
    }
}
