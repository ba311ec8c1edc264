package me.garlenex.ui.im.view;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.Conversation;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.adapter.ConversationAdapter;

public class EaseConversationList extends ListView{

    private Context context;
    private ConversationAdapter adapter;
    private ContactInfo newChatUnit;

    public EaseConversationList(Context context) {
        super(context);

        this.context=context;
    }

    public int getConversationSize(){
        if(adapter==null){
            return 0;
        }else{
            return adapter.getCount();
        }
    }

    public void setOnConversionItemClickListener(ConversationAdapter.ConversationClickListener listener){
        if(adapter!=null){
            adapter.setOnConversionItemClikListener(listener);
        }
    }

    /**
     * Must run before getItem and filter, which use the adapter without a null check. A click
     * listener set before this call is dropped.
     */
    public void init(){
        adapter=new ConversationAdapter(context,0);

        setAdapter(adapter);

    }

    public void setAdapter(){
        if(adapter!=null){
            setAdapter(adapter);
        }
    }

    public Conversation getItem(int i){
        return adapter.getItem(i);
    }

    public ContactInfo getNewChatUnit() {
        return newChatUnit;
    }

    /**
     * Clears newChatUnit, then sets it to the unit of the first conversation with unread messages.
     * It stays null when none has any, or when the adapter or loaded list is null. With isExcute
     * false the adapter gets the new list, but the rows are not redrawn.
     */
    public void refresh(boolean isExcute){
        newChatUnit = null;

        List<Conversation> conversationList = loadConversationList();

        if(adapter!=null && conversationList!=null){
            adapter.setConversationList(conversationList);

            if(isExcute){
                adapter.notifyDataSetChanged();
            }


            for (int i=0;i<conversationList.size();i++){
                if(newChatUnit == null && conversationList.get(i).getUnreadCount() > 0){
                    newChatUnit = conversationList.get(i).getUnit();
                    return;
                }
            }
        }

    }

    public void filter(CharSequence charSequence){
        adapter.getFilter().filter(charSequence);
    }

    public List<Conversation> loadConversationList(){
        return IMController.getInstance().getConversationList();
    }

    /**
     * Unlike refresh, this always redraws and leaves newChatUnit unchanged.
     */
    public void deletePattern(Conversation conversation){

        IMController.getInstance().deleteConverstion(conversation.getId(), true);

        List<Conversation> conversationList = loadConversationList();

        if(adapter != null && conversationList != null){
            adapter.setConversationList(conversationList);

            adapter.notifyDataSetChanged();

        }
    }
}
