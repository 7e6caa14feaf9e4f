/*
 * Flattens SDK users, rooms, groups, media and messages into a CVarList as a fixed run of typed
 * slots, and rebuilds messages, media, chat targets, rooms and users from such a list by reading
 * fixed offsets. Each writer appends the same number of slots whether its object is null or not,
 * using zeros and empty strings for a null object, so every block has a constant width and the
 * blocks after it start at known indices. A six-slot media block is nested inside user, room,
 * group and chat-target blocks, and a 40-slot message is built from media blocks and 11-slot
 * chat-target blocks. Enums are stored as ordinals, so readers and writers rely on the same enum
 * declaration order.
 */
package com.sdk.voice;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMediaStatus;
import com.gotye.api.GotyeMediaType;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.sdk.utils.CVarList;

/**
 * Holds only static helpers, so no state is shared between calls.
 */
public class VoiceUtil {
	//用户信息添加添加入cvarlist
	public static void addGotyeUser2CVarList(GotyeUser user, CVarList res) {
		// A null list gives nothing to write into, so the method returns without appending
		// anything; the other writers open with the same guard.
		if(res == null){
			return;
		}
		// The user block is 15 slots: type, id, name, info, detail flag, a six-slot icon, gender,
		// nickname, blocked flag and friend flag. The null branch writes the same 15 slots with
		// zero or empty values.
		if(user != null){
			//用户类型
			if(user.getType() != null){
				// A missing type is written as 0, which a reader cannot tell apart from the enum
				// constant with ordinal 0.
				res.addInt(user.getType().ordinal());
			}else{
				res.addInt(0);
			}
			//ID
			res.addLong(user.getId());
			//账号
			String name = user.getName();
			// Null or whitespace-only names are written as an empty string; a name with content
			// keeps its spaces, so " bob " is written as " bob ".
			if(name == null || "".equals(name.trim())){
				name = "";
			}
			res.addString(name);
			String info = user.getInfo();
			if(info == null || "".equals(info.trim())){
				info = "";
			}
			res.addString(info);
			// Booleans are written as int 1 or 0.
			res.addInt(user.hasGotDetail()?1:0);
			addIcon2CVarList(user.getIcon(),res);
			res.addInt(user.getGender().ordinal());
			
			String nickname = user.getNickname();
			if(nickname == null || "".equals(nickname.trim())){
				nickname = "";
			}
			res.addString(nickname);
			res.addInt(user.isBlocked()? 1: 0);
			res.addInt(user.isFriend()? 1: 0);
		}else{
			res.addInt(0);
			//ID
			res.addLong(0);
			//账号
			res.addString("");
			
			res.addString("");
			res.addInt(0);
			addIcon2CVarList(null,res);
			res.addInt(0);
			res.addString("");
			res.addInt(0);
			res.addInt(0);
		}
	}
	
	//聊天室信息添加add2cvarlist
	public static void addGotyeRoom2CVarList(GotyeRoom room, CVarList res) {
		if(res == null){
			return;
		}
		// The room block is 14 slots: type 0, id 1, name 2, info 3, detail flag 4, icon 5 to 10
		// (url at 7, path at 8, pathEx at 9), top 11, capacity 12, online count 13.
		// parseJsonStr2GotyeRoom reads these offsets.
		if(room != null){
			//类型
			if(room.getType() != null){
				res.addInt(room.getType().ordinal());
			}else{
				res.addInt(0);
			}
			//ID
			res.addLong(room.getId());
			//名称
			String name = room.getName();
			if(name == null || "".equals(name.trim())){
				name = "";
			}
			res.addString(name);
			
			String info = room.getInfo();
			if(info == null || "".equals(info.trim())){
				info = "";
			}
			res.addString(info);
			res.addInt(room.hasGotDetail()?1:0);
			addIcon2CVarList(room.getIcon(),res);
			res.addInt(room.isTop()? 1:0);
			res.addInt(room.getCapacity());
			res.addInt(room.getOnlineNumber());
		}else{
			res.addInt(0);
			//ID
			res.addLong(0);
			//名称
			res.addString("");
			
			res.addString("");
			res.addInt(0);
			addIcon2CVarList(null,res);
			res.addInt(0);
			res.addInt(0);
			res.addInt(0);
		}
	}
	
	//群组添加到cvarstring
	public static void addGotyeGroup2CVarList(GotyeGroup group, CVarList res) {
		if(res == null){
			return;
		}
		// The group block is 15 slots: type 0, id 1, name 2, info 3, detail flag 4, icon 5 to 10,
		// capacity 11, owner account 12, owner type 13, authentication flag 14.
		if(group != null){
			//类型
			res.addInt(group.getType().ordinal());
			//ID
			res.addLong(group.getId());
			//名称
			String name = group.getName();
			if(name == null || "".equals(name.trim())){
				name = "";
			}
			res.addString(name);
			
			String info = group.getInfo();
			if(info == null || "".equals(info.trim())){
				info = "";
			}
			res.addString(info);
			res.addInt(group.hasGotDetail()?1:0);
			addIcon2CVarList(group.getIcon(),res);
			// Capacity is appended as a long, unlike the int capacity in the room block, so a
			// reader of slot 11 must read a long.
			res.addLong(group.getCapacity());
			res.addString(group.getOwnerAccount());
			res.addInt(group.getOwnerType().ordinal());
			res.addInt(group.isNeedAuthentication()? 1:0);
		}
		else{
			res.addInt(0);
			//ID
			res.addLong(0);
			//名称
			res.addString("");
			res.addString("");
			res.addInt(0);
			addIcon2CVarList(null,res);
			res.addLong(0);
			res.addString("");
			res.addInt(0);
			res.addInt(0);
		}
	}
	
	/**
	 * Writes six slots in this order: type, status, url, path, pathEx, duration. The layout
	 * matches addGotyeMedia2CVarList, so CVarList2GotyeMedia can read a block from either writer.
	 */
	private static void addIcon2CVarList(GotyeMedia icon, CVarList res) {
		if(res == null){
			return;
		}
		if(icon != null){
			if(icon.getType() != null){
				res.addInt(icon.getType().ordinal());
			}else{
				res.addInt(0);
			}
			if(icon.getStatus() != null){
				res.addInt(icon.getStatus().ordinal());
			}else{
				res.addInt(0);
			}
			
			String url = icon.getUrl();
			if(url == null || "".equals(url.trim())){
				url = "";
			}
			res.addString(url);
			String path = icon.getPath();
			if(path == null || "".equals(path.trim())){
				path = "";
			}
			res.addString(path);
			String pathex = icon.getPathEx();
			if(pathex == null || "".equals(pathex.trim())){
				pathex = "";
			}
			res.addString(pathex);
			res.addInt(icon.getDuration());
		}else{
			res.addInt(0);
			res.addInt(0);
			res.addString("");
			res.addString("");
			res.addString("");
			res.addInt(0);
		}
	}
	
	/**
	 * Writes the same six-slot layout as addIcon2CVarList. It is used for message media and for
	 * chat-target icons.
	 */
	private static void addGotyeMedia2CVarList(GotyeMedia extra, CVarList res) {
		if(res == null){
			return;
		}
		if(extra == null){
			res.addInt(0);
			res.addInt(0);
			res.addString("");
			res.addString("");
			res.addString("");
			res.addInt(0);
		}else{
			if(extra.getType() == null){
				res.addInt(0);
			}else{
				res.addInt(extra.getType().ordinal());
			}
			if(extra.getStatus() == null){
				res.addInt(0);
			}else{
				res.addInt(extra.getStatus().ordinal());
			}
			String url = extra.getUrl();
			if(url == null || "".equals(url.trim())){
				url = "";
			}
			res.addString(url);
			String path = extra.getPath();
			if(path == null || "".equals(path.trim())){
				path = "";
			}
			res.addString(path);
			String pathEx = extra.getPathEx();
			if(pathEx == null || "".equals(pathEx.trim())){
				pathEx = "";
			}
			res.addString(pathEx);
			res.addInt(extra.getDuration());
		}
	}

	//GotyeMessage添加入cvarstring
	public static void addGotyeMsg2CVarList(GotyeMessage msg, CVarList res) {
		if(res == null){
			return;
		}
		// Message offsets: date 0, dbId 1, id 2, media 3 to 8, extra media 9 to 14, sender 15 to
		// 25, receiver 26 to 36, text 37, type 38, status 39. That is 40 slots, which is the
		// layout parseCVarList2GotyeMsg reads.
		if(msg != null){
			res.addLong(msg.getDate());
			res.addLong(msg.getDbId());
			res.addLong(msg.getId());
			addGotyeMedia2CVarList(msg.getMedia(), res);
			// The second media block is always written from null, so slots 9 to 14 hold 0, 0, "",
			// "", "", 0. The block still has to be written, because without it the sender would
			// start at slot 9 instead of 15.
			addGotyeMedia2CVarList(null, res);
			addGotyeChatTarget2CVarList(msg.getSender(), res);
			addGotyeChatTarget2CVarList(msg.getReceiver(), res);
			String text = msg.getText();
			if(text==null||"".equals(text.trim())){
				text="";
			}
			res.addString(text);
			if(msg.getType()!=null){
				res.addInt(msg.getType().ordinal());
			}else{
				res.addInt(0);
			}
			if(msg.getStatus()!=null){
				res.addInt(msg.getStatus().ordinal());
			}else{
				res.addInt(0);
			}
		}else{
			res.addLong(0);
			res.addLong(0);
			res.addLong(0);
			addGotyeMedia2CVarList(null, res);
			addGotyeMedia2CVarList(null, res);
			addGotyeChatTarget2CVarList(null, res);
			addGotyeChatTarget2CVarList(null, res);
			res.addString("");
			res.addInt(0);
			res.addInt(0);
		}
	}
	/**
	 * Writes an 11-slot block: type, id, name, info, detail flag and a six-slot icon. The sender
	 * and receiver blocks of a message sit back to back and fill slots 15 to 36.
	 */
	private static void addGotyeChatTarget2CVarList(GotyeChatTarget chatTarget,
			CVarList res) {
		if(res == null){
			return;
		}
		if(chatTarget != null){
			//类型
			if(chatTarget.getType() != null){
				res.addInt(chatTarget.getType().ordinal());
			}else{
				res.addInt(0);
			}
			
			//ID
			res.addLong(chatTarget.getId());
			//名称
			String name = chatTarget.getName();
			if(name == null || "".equals(name.trim())){
				name = "";
			}
			res.addString(name);
			
			String info = chatTarget.getInfo();
			if(info == null || "".equals(info.trim())){
				info = "";
			}
			res.addString(info);
			res.addInt(chatTarget.hasGotDetail()?1:0);
			addGotyeMedia2CVarList(chatTarget.getIcon(),res);
			
		}else{
			res.addInt(0);
			//ID
			res.addLong(0);
			//名称
			res.addString("");
			
			res.addString("");
			res.addInt(0);
			addGotyeMedia2CVarList(null,res);
		}
		
	}
	/**
	 * 解析GotyeMessage从CVarList
	 * @param args
	 * @return
	 */
	public static GotyeMessage parseCVarList2GotyeMsg(CVarList args) {
		// Reads fixed offsets from the 40-slot message layout and skips the extra media at 9 to
		// 14. The list is assumed to hold at least 40 entries, because slots 37 to 39 are read
		// without a size check.
		long date=args.getLong(0);
		long dbID=args.getLong(1);
		long id=args.getLong(2);
		GotyeMedia media = CVarList2GotyeMedia(args,3);
		GotyeChatTarget sender = CVarList2GotyeChatTarget(args,15);
		GotyeChatTarget receiver = CVarList2GotyeChatTarget(args,26);
		// Sender and receiver come from CVarList2GotyeChatTarget. That method returns null when
		// the list is too short, and otherwise carries over only the type, id and name.
		GotyeMessage msg=GotyeMessage.createMessage(sender,receiver);
		msg.setText(args.getString(37));
		// The type ordinal is compared against four message types. Any other value leaves the type
		// that createMessage produced.
		int type=args.getInt(38);
		if(type==GotyeMessageType.GotyeMessageTypeText.ordinal()){
			msg.setType(GotyeMessageType.GotyeMessageTypeText);
		}else if(type==GotyeMessageType.GotyeMessageTypeImage.ordinal()){
			msg.setType(GotyeMessageType.GotyeMessageTypeImage);
		}else if(type==GotyeMessageType.GotyeMessageTypeAudio.ordinal()){
			msg.setType(GotyeMessageType.GotyeMessageTypeAudio);
		}else if(type==GotyeMessageType.GotyeMessageTypeUserData.ordinal()){
			msg.setType(GotyeMessageType.GotyeMessageTypeUserData);
		}
		
		// The status ordinal is matched against six statuses. An unmatched value leaves the status
		// unchanged.
		int status=args.getInt(39);
		if(status==GotyeMessageStatus.GotyeMessageStatusCreated.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusCreated);
		}else if(status==GotyeMessageStatus.GotyeMessageStatusUnread.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusUnread);
		}else if(status==GotyeMessageStatus.GotyeMessageStatusRead.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusRead);
		}else if(status==GotyeMessageStatus.GotyeMessageStatusSending.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusSending);
		}else if(status==GotyeMessageStatus.GotyeMessageStatusSent.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusSent);
		}else if(status==GotyeMessageStatus.GotyeMessageStatusSendingFailed.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusSendingFailed);
		}
		// Id, date, dbId and media are applied once the message exists, because createMessage
		// takes only the two targets.
		msg.setId(id);
		msg.setDate(date);
		msg.setDbId(dbID);
		msg.setMedia(media);
		return msg;
	}
	/**
	 * GotyeMedia从CVarList解析
	 * @param args
	 * @param index
	 * @return
	 */
	public static GotyeMedia CVarList2GotyeMedia(CVarList args,int index) {
		// Always returns a media object. If the list has fewer than index+6 slots, the object is
		// returned as constructed; for example, index 3 needs a size of at least 9.
		GotyeMedia media=new GotyeMedia();
		if(args.size()>=index+6){
			int type=args.getInt(index);
			// Any type ordinal outside the four listed becomes GotyeMediaTypeUserExtra. An
			// unmatched status ordinal, by contrast, leaves the status unset.
			if(type==GotyeMediaType.GotyeMediaTypeText.ordinal()){
				media.setType(GotyeMediaType.GotyeMediaTypeText);
			}else if(type==GotyeMediaType.GotyeMediaTypeImage.ordinal()){
				media.setType(GotyeMediaType.GotyeMediaTypeImage);
			}else if(type==GotyeMediaType.GotyeMediaTypeAudio.ordinal()){
				media.setType(GotyeMediaType.GotyeMediaTypeAudio);
			}else if(type==GotyeMediaType.GotyeMediaTypeUserData.ordinal()){
				media.setType(GotyeMediaType.GotyeMediaTypeUserData);
			}else{
				media.setType(GotyeMediaType.GotyeMediaTypeUserExtra);
			}
			
			int status=args.getInt(index+1);
			if(status==GotyeMediaStatus.MEDIA_STATUS_DEFAULT.ordinal()){
				media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DEFAULT);
			}else if(status==GotyeMediaStatus.MEDIA_STATUS_DOWNLOADING.ordinal()){
				media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DOWNLOADING);
			}else if(status==GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED.ordinal()){
				media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED);
			}else if(status==GotyeMediaStatus.MEDIA_STATUS_DOWNLOAD_FAILED.ordinal()){
				media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DOWNLOAD_FAILED);
			}
			String url=args.getString(index+2);
			String path=args.getString(index+3);
			String pathex=args.getString(index+4);
			media.setUrl(url);
			media.setPath(path);
			media.setPathEx(pathex);
			media.setDuration(args.getInt(index+5));
		}
		return media;
	}
	
	/**
	 * 解析GotyeChatTarget从CVarList
	 * @param args
	 * @param index
	 * @return
	 */
	public static GotyeChatTarget CVarList2GotyeChatTarget(CVarList args,int index) {
		// Needs more than index+3 slots, otherwise it returns null; for example, the sender at 15
		// needs a size of at least 19. Only the type, id and name are read, so info, the detail
		// flag and the icon are not restored, and any type other than user or room becomes a
		// group.
		GotyeChatTarget chatTarget=null;
		if(args.size()>index+3){
			int type=args.getInt(index);
			if(type==GotyeChatTargetType.GotyeChatTargetTypeUser.ordinal()){
				chatTarget=new GotyeUser();
				chatTarget.setId(args.getLong(index+1));
				((GotyeUser) chatTarget).setName(args.getString(index+2));
			}else if(type==GotyeChatTargetType.GotyeChatTargetTypeRoom.ordinal()){
				chatTarget=new GotyeRoom();
				chatTarget.setId(args.getLong(index+1));
				((GotyeRoom) chatTarget).setRoomName(args.getString(index+2));
			}else{
				chatTarget=new GotyeGroup();
				chatTarget.setId(args.getLong(index+1));
				((GotyeGroup) chatTarget).setGroupName(args.getString(index+2));
			}
		}
		return chatTarget;
	}
	
	/**
	 * 从cvarlist解析GotyeUser
	 * @param param
	 * @param index
	 * @return
	 */
	public static GotyeUser parseCVarList2User(CVarList param, int index) {
		// Reads a single string slot as the name. Returns null when index is at or past the end,
		// as with index 0 on an empty list.
		GotyeUser user = null;
		if(param.size()>index){
			user = new GotyeUser();
			
			String name = param.getString(index);
			user.setName(name);
		}
		return user;
	}
	
	/**
	 * 从cvars解析GotyeRoom
	 * @param param
	 * @return
	 */
	public static GotyeRoom parseCVarList2GotyeRoom(CVarList param, int index) {
		// Requires index+14 slots, which is the full width of a room block.
		GotyeRoom room = null;
		if(param.size() >= index + 14){
			room = parseJsonStr2GotyeRoom(param,index);
		}
		
		return room;
	}
	
	private static GotyeRoom parseJsonStr2GotyeRoom(CVarList param, int index) {
		// Restores the id, name, top flag and icon url, path and pathEx from the room offsets.
		// Slot index+11 is read as a flag, so any nonzero value means top.
		GotyeRoom room = new GotyeRoom();
		if(param.size() >= 14){
			long id = param.getLong(index+1);
			String name = param.getString(index+2);
			String path = param.getString(index+8);
			String pathEx = param.getString(index+9);
			String url = param.getString(index+7);
			boolean top = param.getInt(index+11)== 0? false:true;
			int capacity = param.getInt(index+12);
			int onlinenumber = param.getInt(index+13);

			room.setId(id);
			room.setRoomName(name);
			room.setTop(top);
			// The icon gets only url, path and pathEx, so its type, status and duration keep the
			// values GotyeMedia is constructed with.
			GotyeMedia media = new GotyeMedia();
			media.setPath(path);
			media.setPathEx(pathEx);
			media.setUrl(url);
			room.setIcon(media);
		}
	 	return room;
	}

	private static GotyeMessage parseJsonStr2GotyeMessage(CVarList param) {
		GotyeMessage msg = null;
		if(param.size() == 40){
			long date = param.getLong(0);
			long dbID = param.getLong(1);
			long id = param.getLong(2);
			int mtype = param.getInt(3);
			int mstatus = param.getInt(4);
			String murl = param.getString(5);
			String mpath = param.getString(6);
			String mpathEx = param.getString(7);
			int mduration = param.getInt(8);
			int etype = param.getInt(9);
			int estatus = param.getInt(10);
			String eurl = param.getString(11);
			String epath = param.getString(12);
			String epathEx = param.getString(13);
			int eduration = param.getInt(14);
			
			int sender_type = param.getInt(15);
			int receiver_type = param.getInt(26);
			
			String text = param.getString(37);
			int type = param.getInt(38);
			int status = param.getInt(39);
			
			String sender = "";
			if(sender_type == 0){
				sender = param.getString(17);
			}else if(sender_type == 1 || sender_type == 2){
				sender = String.valueOf(param.getLong(16));
			}
			
			String receiver = "";
			if(receiver_type == 0){
				receiver = param.getString(28);
			}else if(receiver_type == 1 || receiver_type == 2){
				receiver = String.valueOf(param.getLong(27));
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("{\"").append("date\":").append(date).append(",");
			sb.append("\"").append("dbID\":").append(dbID).append(",");
			sb.append("\"").append("id\":").append(id).append(",");
			sb.append("\"").append("type\":").append(type).append(",");
			sb.append("\"").append("status\":").append(status).append(",");
			sb.append("\"").append("text\":\"").append(text).append("\",");
			sb.append("\"").append("sender\":\"").append(sender).append("\",");
			sb.append("\"").append("sender_type\":").append(sender_type).append(",");
			sb.append("\"").append("receiver\":\"").append(receiver).append("\",");
			sb.append("\"").append("receiver_type\":").append(receiver_type).append(",");
			sb.append("\"").append("media\":").append("{");
			sb.append("\"").append("url\":\"").append(murl).append("\",");
			sb.append("\"").append("path\":\"").append(mpath).append("\",");
			sb.append("\"").append("path_ex\":\"").append(mpathEx).append("\",");
			sb.append("\"").append("duration\":").append(mduration).append(",");
			sb.append("\"").append("status\":").append(mstatus).append(",");
			sb.append("\"").append("type\":").append(mtype).append("},");
			sb.append("\"").append("extra\":").append("{");
			sb.append("\"").append("url\":\"").append(eurl).append("\",");
			sb.append("\"").append("path\":\"").append(epath).append("\",");
			sb.append("\"").append("path_ex\":\"").append(epathEx).append("\",");
			sb.append("\"").append("duration\":").append(eduration).append(",");
			sb.append("\"").append("status\":").append(estatus).append(",");
			sb.append("\"").append("type\":").append(etype).append("}}");
		}
		return msg;
	}
	
	
	public static GotyeChatTarget parseCVarList2GotyeChatTarget(CVarList param) {
		GotyeChatTarget room = null;
		// Requires at least 11 slots, the length of one chat target block: the type, then the id.
		if(param.size() > 10){
			// Only the id in slot 1 is restored, onto a plain GotyeChatTarget. Slot 0 is never
			// read, so the result is never a GotyeUser, GotyeRoom or GotyeGroup.
			room = new GotyeChatTarget();
			long id = param.getLong(1);
			room.setId(id);
		}
		
		return room;
	}
	public static void main(String[] args){
		
	}

}
