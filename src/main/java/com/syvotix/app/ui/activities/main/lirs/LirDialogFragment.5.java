package com.syvotix.app.ui.activities.main.lirs;

import android.content.Intent;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.ParentMessageItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LirDialogFragment extends BaseDialogFragment implements OnKeyboardVisibilityListener {

	public interface LirDialogListener {
		void onResult(int action, Fragment fragment, String data);
	}

	MainActivity activity;
	List<MessageItem> messagesList;
	List<ContactItem> contactsList;
	Map<String, List<Integer>> messagesMap;

	int topMargin1New;
	int topMargin3;
	int topMargin4;
	int strUIWidthNormal;
	int strUIWidthMulti;
	int ltmStatusWidth;
	int rtmStatusWidth;
	int ltmStatusWidthEdit;
	int rtmStatusWidthEdit;
	int imageSidesWith;
	int imagesWidth2;
	int imagesWidth3;
	
	
	class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
		@Override
		public ContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_username, parent, false);
			ContactsAdapter.ViewHolder vh = new ContactsAdapter.ViewHolder(view);
			return vh;
		}

		@Override
		public void onBindViewHolder(ContactsAdapter.ViewHolder holder, int position) {
			// Tapping the row inserts the contact's user name, not the displayed contact name. The
			// underline is hidden on every row.
			final ContactItem contactItem = contactsList.get(position);

			holder.underlineV.setVisibility(View.GONE);
			String userName = contactItem.getContactName();
			holder.userNameTv.setText(userName);
			Utils.drawAvatar(contactItem.getAvatarId(), holder.avatarIv, holder.initialsTv, userName);
			holder.mainCl.setOnClickListener(view -> addUserNameToMessage(contactItem.getUserName()));
		}

		@Override
		public int getItemCount() {
			return contactsList.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			@BindView(R.id.mainCl_ChatUserNameItem)
			ConstraintLayout mainCl;
			@BindView(R.id.avatarIv_ChatUserNameItem)
			MyImageView avatarIv;
			@BindView(R.id.initialsTv_ChatUserNameItem)
			TextView initialsTv;
			@BindView(R.id.userNameTv_ChatUserNameItem)
			TextView userNameTv;
			@BindView(R.id.underlineV_ChatUserNameItem)
			View underlineV;

			ViewHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
			}
		}
	}

	public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

		private static final int ITEM_TYPE_LEFT_CONTACT = 14;
		private static final int ITEM_TYPE_LEFT_FILE = 7;
		private static final int ITEM_TYPE_LEFT_GEO = 5;
		private static final int ITEM_TYPE_LEFT_IMAGE = 3;
		private static final int ITEM_TYPE_LEFT_IMAGES = 20;
		private static final int ITEM_TYPE_LEFT_LIR = 17;
		private static final int ITEM_TYPE_LEFT_MESSAGE = 1;
		private static final int ITEM_TYPE_RIGHT_CONTACT = 15;
		private static final int ITEM_TYPE_RIGHT_FILE = 8;
		private static final int ITEM_TYPE_RIGHT_GEO = 6;
		private static final int ITEM_TYPE_RIGHT_IMAGE = 4;
		private static final int ITEM_TYPE_RIGHT_IMAGES = 21;
		private static final int ITEM_TYPE_RIGHT_LIR = 18;
		private static final int ITEM_TYPE_RIGHT_MESSAGE = 2;
		private static final int ITEM_TYPE_UNKNOWN = 0;

		/**
		 * View type values equal the MessageItem type codes one to one; any other code maps to
		 * ITEM_TYPE_UNKNOWN.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position > messagesList.size()) {
				return ITEM_TYPE_UNKNOWN;
			}

			int sType = messagesList.get(position).getType();
			switch (sType) {
				case 1:
					return ITEM_TYPE_LEFT_MESSAGE;
				case 2:
					return ITEM_TYPE_RIGHT_MESSAGE;

				case 3:
					return ITEM_TYPE_LEFT_IMAGE;
				case 4:
					return ITEM_TYPE_RIGHT_IMAGE;

				case 20:
					return ITEM_TYPE_LEFT_IMAGES;
				case 21:
					return ITEM_TYPE_RIGHT_IMAGES;

				case 7:
					return ITEM_TYPE_LEFT_FILE;
				case 8:
					return ITEM_TYPE_RIGHT_FILE;

				case 14:
					return ITEM_TYPE_LEFT_CONTACT;
				case 15:
					return ITEM_TYPE_RIGHT_CONTACT;

				case 17:
					return ITEM_TYPE_LEFT_LIR;
				case 18:
					return ITEM_TYPE_RIGHT_LIR;

				case 5:
					return ITEM_TYPE_LEFT_GEO;
				case 6:
					return ITEM_TYPE_RIGHT_GEO;
			}
			return ITEM_TYPE_UNKNOWN;
		}

		/**
		 * Left-side types inflate the multi layouts, right-side types the plain right layouts.
		 * Unknown types return null, so every type given by getItemViewType must have a case here.
		 */
		@Override
		public ChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
				// MULTI
				case ITEM_TYPE_LEFT_MESSAGE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_message, parent, false);
					return new ShowMultiMessageViewHolder(view);
				}
				case ITEM_TYPE_LEFT_IMAGE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_image, parent, false);
					return new ShowMultiImageViewHolder(view);
				}
				case ITEM_TYPE_LEFT_IMAGES: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_images, parent, false);
					return new ShowMultiImagesViewHolder(view);
				}
				case ITEM_TYPE_LEFT_FILE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_file, parent, false);
					return new ShowMultiFileViewHolder(view);
				}
				case ITEM_TYPE_LEFT_CONTACT: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_contact, parent, false);
					return new ShowMultiContactViewHolder(view);
				}
				case ITEM_TYPE_LEFT_LIR: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_lir, parent, false);
					return new ShowMultiLirViewHolder(view);
				}
				case ITEM_TYPE_LEFT_GEO: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_geo, parent, false);
					return new ShowMultiGeoViewHolder(view);
				}
				// RIGHT
				case ITEM_TYPE_RIGHT_MESSAGE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_message, parent, false);
					return new ShowMessageViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_IMAGE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_image, parent, false);
					return new ShowImageViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_IMAGES: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_images, parent, false);
					return new ShowImagesViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_FILE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_file, parent, false);
					return new ShowFileViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_CONTACT: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_contact, parent, false);
					return new ShowContactViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_LIR: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_lir, parent, false);
					return new ShowLirViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_GEO: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_geo, parent, false);
					return new ShowGeoViewHolder(view);
				}

				// Unknown type
				case ITEM_TYPE_UNKNOWN:
				default:
					return null;
			}
		}

		abstract class ViewHolder extends RecyclerView.ViewHolder {
			ViewHolder(View view) {
				super(view);
			}

			/**
			 * No-op by default; holders that keep resources override it.
			 */
			protected void releaseResources() {
			}
		}

	}
	
	
	/**
	 * Returns true when the text took one line or nothing is cached for the key, false when either
	 * view is null. The cached layout is reused only when blAttach is false; blAttach true always
	 * recomputes and overwrites the entry.
	 */
	private boolean setTextSizeUI(LinearLayout ll, View emptyV, String messageText, boolean blAttach, int messageWidth, TextView tv, String logText) {
		if (ll == null || emptyV == null) return false;
		boolean blSetTextIs1line = false;
		if (messagesMap.containsKey(logText) && !blAttach) {
			blSetTextIs1line = drawTextSizeUI(ll, emptyV, logText, messageText, "OLD");
		} else {
			calculateTextSizeUI(messageText, blAttach, messageWidth, tv, logText); 
			blSetTextIs1line = drawTextSizeUI(ll, emptyV, logText, messageText, "NEW");
		}
		return blSetTextIs1line;
	}
	
	// Stores [layout type, status width, line count] for the message key
	private void calculateTextSizeUI(String messageText, boolean blAttach, int messageWidth, TextView tv, String logText) {
		StaticLayout staticLayout;
		int iType;
		int iLinesCount;
		float fLineLeftPosition;
		float fLineRightPosition;
		float fMaxLineRightPosition;
		boolean blNewLine;
		int iStatusWidth;
		int iWidth;
		
		// messageWidth is read as a tag here, not a width: 10 selects the multi width and anything
		// else the normal width; 2 further down selects the right-side status widths.
		int sTagId = messageWidth;
		if (sTagId == 10)
			iWidth = strUIWidthMulti;
		else
			iWidth = strUIWidthNormal;
		try {
			staticLayout = new StaticLayout(messageText, tv.getPaint(), iWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false); 
		}
		catch (Exception e) {
			L.log("LirDialog: ", "calculateTextSizeUI(): *** Error! ***", IConstants.LD_SHOW, "LirDialog");
			return;
		}
		iLinesCount = staticLayout.getLineCount();
		fMaxLineRightPosition = staticLayout.getLineRight(iLinesCount - 1) - staticLayout.getLineLeft(iLinesCount - 1);
		if (sTagId == 2)
			if (!blAttach) iStatusWidth = rtmStatusWidth; else iStatusWidth = rtmStatusWidthEdit;
		else
			if (!blAttach) iStatusWidth = ltmStatusWidth; else iStatusWidth = ltmStatusWidthEdit;

		blNewLine = false;
		if (iLinesCount > 1) {
			for (int i = iLinesCount; i > 1; i--) {
				fLineLeftPosition = staticLayout.getLineLeft(iLinesCount - i); 
				fLineRightPosition = staticLayout.getLineRight(iLinesCount - i);
				if (fLineRightPosition-fLineLeftPosition > fMaxLineRightPosition && fLineRightPosition-fLineLeftPosition - fMaxLineRightPosition >= iStatusWidth + 10) {
					blNewLine = true;
					break;
				}
			}
		}
		
		if (iWidth - fMaxLineRightPosition >= iStatusWidth)
			if (iLinesCount > 1 && blNewLine) 
				iType = 3; 
			else
				iType = 1;
		else
			iType = 2;

		// Order matters: drawTextSizeUI reads index 0 as type, 1 as status width and 2 as line
		// count.
		List<Integer> idListSet = new ArrayList<>();
		idListSet.add(iType);
		idListSet.add(iStatusWidth);
		idListSet.add(iLinesCount);
		messagesMap.put(logText, idListSet);
	}
	
	/**
	 * Applies the cached layout: type 1 shows the spacer at status width under topMargin1New, type
	 * 2 hides it with no top margin, type 3 hides it but keeps topMargin1New. With no entry the
	 * views are left untouched and true is returned.
	 */
	private boolean drawTextSizeUI(LinearLayout ll, View emptyV, String logText, String messageText, String logType) {
		List<Integer> idListSet = messagesMap.get(logText);
		if (idListSet == null) return true;
		
		LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) ll.getLayoutParams();
		LinearLayout.LayoutParams ev_params = (LinearLayout.LayoutParams) emptyV.getLayoutParams();
		int iType = idListSet.get(0);
		int iStatusWidth = idListSet.get(1);
		int iTopMargin;

		switch (iType) {
		case 1:  
			iTopMargin = topMargin1New;
			emptyV.setVisibility(View.VISIBLE);
			break;
		case 2:
			iTopMargin = 0;
			emptyV.setVisibility(View.GONE);
			break;
		default:
			iTopMargin = topMargin1New;
			emptyV.setVisibility(View.GONE);
			break;
		}

		ev_params.width = iStatusWidth;
        emptyV.setLayoutParams(ev_params);
		ll_params.topMargin = iTopMargin;
        ll.setLayoutParams(ll_params);
        // Integer is unboxed here, so the comparison is by value.
        if (idListSet.get(2) != 1)
        	return false;
        return true;
	}
	
	
	
	/**
	 * Returns true only when the caption is empty; a non-empty caption returns false whether or
	 * not it fits on one line.
	 */
	private boolean setTextSizeUIImages(LinearLayout ll, ConstraintLayout imagesLayoutCl, View emptyV, String messageText, boolean blAttach, int messageWidth, int iTagImagesCount, int iTagType, TextView tv, String logText) {

		boolean blSetTextIs1line = false;
		if (imagesLayoutCl == null || emptyV == null) return false;
		
		// Text is empty
		if (isEmpty(messageText)) {
			drawTextSizeUIImages(ll, imagesLayoutCl, emptyV, iTagImagesCount, logText, messageText, "EMP");
			blSetTextIs1line = true; 
		} else {

			// Already exist in MessagesMap
			if (messagesMap.containsKey(logText) && !blAttach) {
				drawTextSizeUIImages(ll, imagesLayoutCl, emptyV, iTagImagesCount, logText, messageText, "OLD");
				blSetTextIs1line = false; 
			// New
			} else {
				calculateTextSizeUIImages(messageText, blAttach, messageWidth, iTagImagesCount, iTagType, tv, logText); 
				drawTextSizeUIImages(ll, imagesLayoutCl, emptyV, iTagImagesCount, logText, messageText, "NEW");
				blSetTextIs1line = false; 
			}				
		}
		return blSetTextIs1line;
	}
	
	/**
	 * For two images the caption uses imagesWidth2, for three or more imagesWidth3; otherwise
	 * messageWidth is a real width and the image side padding is subtracted from it.
	 */
	private void calculateTextSizeUIImages(String messageText, boolean blAttach, int messageWidth, int iTagImagesCount, int iTagType, TextView tv, String logText) {
		StaticLayout staticLayout;
		int iType;
		int iLinesCount;
		float fLineLeftPosition;
		float fLineRightPosition;
		float fMaxLineRightPosition;
		boolean blNewLine;
		int iStatusWidth;
		int iWidth;
		
		// 2, or 3, or 4, ... Images
		if (iTagImagesCount > 1) {
			if (iTagImagesCount == 2)
				iWidth = imagesWidth2;
			else
				iWidth = imagesWidth3;
		} else {
			iWidth = messageWidth - imageSidesWith;
		}
		
		try {
			staticLayout = new StaticLayout(messageText, tv.getPaint(), iWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false); 
		}
		catch (Exception e) {
			L.log("LirDialog: ", "calculateTextSizeUIImage(): *** Error! ***", IConstants.LD_SHOW, "LirDialog");
			return;
		}
		iLinesCount = staticLayout.getLineCount();
		fMaxLineRightPosition = staticLayout.getLineRight(iLinesCount - 1) - staticLayout.getLineLeft(iLinesCount - 1);
		// View types 4 and 21 are the right-side single and multi image bubbles, so they take the
		// right status widths.
		if (iTagType == 4 || iTagType == 21)
			if (!blAttach) iStatusWidth = rtmStatusWidth; else iStatusWidth = rtmStatusWidthEdit;
		else
			if (!blAttach) iStatusWidth = ltmStatusWidth; else iStatusWidth = ltmStatusWidthEdit;

		blNewLine = false;
		if (iLinesCount > 1) {
			for (int i = iLinesCount; i > 1; i--) {
				fLineLeftPosition = staticLayout.getLineLeft(iLinesCount - i); 
				fLineRightPosition = staticLayout.getLineRight(iLinesCount - i);
				if (fLineRightPosition-fLineLeftPosition > fMaxLineRightPosition && fLineRightPosition-fLineLeftPosition - fMaxLineRightPosition >= iStatusWidth + 10) {
					blNewLine = true;
					break;
				}
			}
		}
		
		// Unlike the text-only case there is no type 3: the status must fit after the last line
		// and the caption must be one line or have an earlier line wider by the status width plus
		// 10.
		if (iWidth - fMaxLineRightPosition >= iStatusWidth && (iLinesCount <= 1 || blNewLine))
			iType = 1;
		else
			iType = 2;

		// Only the type is stored, since drawTextSizeUIImages reads index 0 alone.
		List<Integer> idListSet = new ArrayList<>();
		idListSet.add(iType);
		messagesMap.put(logText, idListSet);
	}

	/**
	 * An empty caption hides the text container, shows the spacer and pins the images block at
	 * topMargin4 without consulting the cache.
	 */
	private void drawTextSizeUIImages(LinearLayout ll, ConstraintLayout imagesLayoutCl, View emptyV, int iTagImagesCount, String logText, String messageText, String logType) {
		ConstraintLayout.LayoutParams ll_params = (ConstraintLayout.LayoutParams) imagesLayoutCl.getLayoutParams();
		if (isEmpty(messageText)) {
			ll.setVisibility(View.GONE);
			emptyV.setVisibility(View.VISIBLE); 
			ll_params.topMargin = topMargin4;
			imagesLayoutCl.setLayoutParams(ll_params);
			return;
		}
			
		List<Integer> idListSet = messagesMap.get(logText);
		if (idListSet == null) return;
		
		int iType = idListSet.get(0);
		int iTopMargin;

		// Multi-image blocks use topMargin4 or topMargin3; a single image uses topMargin1New when
		// the status fits and no margin otherwise.
		if (iTagImagesCount > 1)
			iTopMargin = iType == 1 ? topMargin4 : topMargin3;
		else
			iTopMargin = iType == 1 ? topMargin1New : 0;

		ll.setVisibility(View.VISIBLE);
		emptyV.setVisibility(View.GONE);
		ll_params.topMargin = iTopMargin;
        imagesLayoutCl.setLayoutParams(ll_params);
	}
	
	
	

	/**
	 * Opens the map in display mode at the message's coordinates.
	 */
	private void getChatLocation(MessageItem messageItem) {
		Intent intent = new Intent(activity, GeolocationActivity.class);
		intent.putExtra("show", true);
		intent.putExtra("latitude", messageItem.getLatitude());
		intent.putExtra("longitude", messageItem.getLongitude());
		
		startActivity(intent);
	}

	
	private void setToBottomIv(Boolean blWithDelay) {
	}
	
	private void fixTemp2() {
	
	}
	
	private void fixTemp() {
	}
	
	/**
	 * Always returns null.
	 */
	private ParentMessageItem getParentMessage() {
		ParentMessageItem parentMessageItem = null;
		return parentMessageItem;
	}

}
