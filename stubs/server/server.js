// Stand-in for the app's server (com.lorriria.hanguoking), for running and testing the app here.
// It is not the real server: it is a small replacement written from the app's own calls
// (network/ActoySocketIO.java and the screens that read the replies).
//
// - Port 9192 (PORT): Socket.IO (the app's events) and plain HTTP on the same port:
//     GET  /photos/<name>                  member photo, or files/default_avatar.png
//     POST /photos, /noticeboard_images    multipart upload (fields file_name, photo)
//     GET  /noticeboard_images/[thumb_]<name>
//     GET  /upload/<name>                  store images from files/
//     POST /manager/message                JSON {id, snstype, msg, managerid}: a staff reply
// - Port 5858 (INFO_PORT): GET /package.json (files/package.json).
// State is kept in memory and starts fresh at each run; categories, stores, cashback rows and
// the known recommend ids come from data.json.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const { Server } = require('socket.io');

const HOST = '127.0.0.1';
const PORT = Number(process.env.PORT) || 9192;
const INFO_PORT = Number(process.env.INFO_PORT) || 5858;
const FILES = path.join(__dirname, 'files');
const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));

// ---- state ----
const members = new Map(); // email -> member (the object sent to the app, plus a hidden "state")
const notices = [];        // oldest first
const messages = [];       // chat rows, oldest first
const coupons = [];        // {email, store_number, store_name, coupon_number, coupon_status}
const losingfees = [];     // {email, fee, store_number, store_name, coupon_number}
const uploads = { photos: new Map(), noticeboard: new Map() }; // file name -> Buffer
let noticeSeq = 0;
let couponSeq = 0;

// ---- helpers ----
const str = (v) => (v === undefined || v === null ? '' : String(v));
const p2 = (n) => String(n).padStart(2, '0');
function now() {
  const d = new Date();
  const date = `${d.getFullYear()}.${p2(d.getMonth() + 1)}.${p2(d.getDate())}`;
  const time = `${p2(d.getHours())}:${p2(d.getMinutes())}`;
  return { date, time, seconds: p2(d.getSeconds()) };
}
const SNS_FIELD = { Wechat: 'wechat', SinaWeibo: 'weibo', QQ: 'qq' };

function newMember(f) {
  return {
    email: str(f.email), password: str(f.pw), subid: str(f.subid),
    wechat: '', weibo: '', qq: '', passport_number: '', member_code: str(f.member_code), imm_count: 0,
    profile: {
      name: str(f.name), gender: str(f.gender), location: str(f.location), picture: str(f.picture),
      phone: str(f.phone), member_join_date: now().date, recent_purchase_date: '', purchase_count: '',
      purchase_amount: '', total_reward: '', expect_reward: '', non_payment_reward: '',
      this_month_reward: '', birthday: str(f.birthday), country_number: str(f.country_number),
      recommend_id: str(f.recommend_id),
    },
    account_info: {
      account_type: str(f.account_type), account_country: '', account_number: str(f.account_number),
      account_name: '', bank_name: '',
    },
    immigration_info: {
      passport_name: '', entry_date: '', entry_place: '', entry_air_number: '', departure_date: '',
      departure_place: '', departure_air_number: '', hotel_name: '', room_number: '',
    },
    state: { foreground: false, position: 0, lang: '' },
  };
}
function view(m) {
  const { state, ...rest } = m; // eslint-disable-line no-unused-vars
  return rest;
}
const subidTaken = (subid) => !!subid && [...members.values()].some((m) => m.subid === subid);
const snsTaken = (field, snsid) => !!snsid && [...members.values()].some((m) => m[field] === snsid);
const findBySns = (platform, snsid) => {
  const field = SNS_FIELD[str(platform)];
  return field && snsid ? [...members.values()].find((m) => m[field] === str(snsid)) : undefined;
};
// A recommend id is fine when empty, a known travel code, or an existing member's sub id.
const recommendOk = (id) => !id || data.recommend_ids.includes(id) || subidTaken(id);
const removeWhere = (arr, pred) => {
  for (let i = arr.length - 1; i >= 0; i--) if (pred(arr[i])) arr.splice(i, 1);
};

// Sockets logged in as a member sit in the room "member:<email>".
function bind(socket, email) {
  if (socket.data.email) socket.leave('member:' + socket.data.email);
  socket.data.email = email || null;
  if (email) socket.join('member:' + email);
}
function login(socket, m, memberCode) {
  if (str(memberCode)) m.member_code = str(memberCode);
  bind(socket, m.email);
  return view(m);
}
// Looks the member up by id and checks pw: unknown -> failEvent, wrong pw -> onEvent_Password_Failed.
function authed(socket, d, failEvent) {
  const m = members.get(str(d.id));
  if (!m) socket.emit(failEvent, {});
  else if (m.password !== str(d.pw)) socket.emit('onEvent_Password_Failed', {});
  else return m;
  return null;
}
const noticeList = (type) => notices.filter((n) => n.noticetype === str(type)).reverse();
const findNotice = (id) => notices.find((n) => n._id === str(id));

// ---- Socket.IO events: each handler gets (socket, payload) ----
const handlers = {
  onEvent_Login(s, d) {
    const m = members.get(str(d.id));
    if (m && m.password === str(d.pw)) s.emit('onLogin_Success', login(s, m, d.member_code));
    else s.emit('onLogin_Failed', {});
  },
  onEvent_Login_SNS(s, d) {
    const m = findBySns(d.platform, d.snsid);
    if (m) s.emit('onEvent_Login_SNS_Success', login(s, m, d.member_code));
    else s.emit('onEvent_Login_SNS_Failed', {});
  },
  onEvent_Logout(s) {
    bind(s, null);
    s.emit('onEvent_Logout', {});
  },
  onEvent_Get_MemberInfo(s, d) {
    const m = members.get(str(d.email));
    if (m) s.emit('onEvent_Get_MemberInfo_Success', view(m));
    else s.emit('onEvent_Get_MemberInfo_Failed', {});
  },
  onEvent_Get_MemberInfo_SNS(s, d) {
    const m = findBySns(d.platform, d.snsid);
    if (m) s.emit('onEvent_Get_MemberInfo_Success', view(m));
    else s.emit('onEvent_Get_MemberInfo_Failed', {});
  },
  onEvent_Id_Check(s, d) {
    s.emit('onEvent_Id_Check', { use_check: !members.has(str(d.id)) });
  },
  onEvent_Sub_Id_Check(s, d) {
    const subid = str(d.subid);
    if (/^\d+$/.test(subid)) s.emit('onEvent_Sub_Id_Check', { use_check: false, number: 8 });
    else if (!subid || subidTaken(subid)) s.emit('onEvent_Sub_Id_Check', { use_check: false, number: 0 });
    else s.emit('onEvent_Sub_Id_Check', { use_check: true, number: 1 });
  },
  onEvent_SNS_Id_Check(s, d) {
    const field = SNS_FIELD[str(d.platform)];
    s.emit('onEvent_SNS_Id_Check', { use_check: !!field && !snsTaken(field, str(d.snsid)) });
  },
  onEvent_Join_SNS(s, d) {
    const field = SNS_FIELD[str(d.platform)];
    const email = str(d.email);
    if (!field || !email || !str(d.snsid) || members.has(email) || snsTaken(field, str(d.snsid))) {
      return s.emit('onEvent_Join_Failed', {});
    }
    const m = newMember(d);
    m[field] = str(d.snsid);
    members.set(email, m);
    s.emit('onEvent_Join_SNS_Success', {});
  },
  onEvent_Join_Email(s, d) {
    const email = str(d.email);
    if (!recommendOk(str(d.recommendid))) return s.emit('onEvent_Not_Recommend_ID', {});
    if (!email || members.has(email) || subidTaken(str(d.subid))) return s.emit('onEvent_Join_Failed', {});
    members.set(email, newMember({ ...d, member_code: d.membercode, recommend_id: d.recommendid }));
    s.emit('onEvent_Join_Email_Success', {});
  },
  onEvent_Join(s, d) {
    const email = str(d.id);
    if (!email || members.has(email)) return s.emit('onEvent_Join_Failed', {});
    const m = newMember({ ...d, email });
    members.set(email, m);
    s.emit('onEvent_Join_Success', login(s, m));
  },
  onEvent_Join_All(s, d) {
    const email = str(d.id);
    if (!email || members.has(email)) return s.emit('onEvent_Join_Failed', {});
    const m = newMember({ ...d, email, location: d.region });
    members.set(email, m);
    s.emit('onEvent_Join_Success', login(s, m));
  },
  onEvent_Member_Drop(s, d) {
    const m = authed(s, d, 'onEvent_Member_Drop_Failed');
    if (!m) return;
    members.delete(m.email);
    removeWhere(coupons, (c) => c.email === m.email);
    removeWhere(losingfees, (l) => l.email === m.email);
    removeWhere(messages, (x) => x.userid === m.email);
    bind(s, null);
    s.emit('onEvent_Member_Drop_Success', {});
  },
  onEvent_Store_Category_List(s) {
    const list = data.categories.map((c) => ({ id: c.id, title: c.title, title_cn: c.title_cn }));
    if (list.length) s.emit('onEvent_Store_Category_List_Success', list);
    else s.emit('onEvent_Store_Category_List_Failed', {});
  },
  onEvent_Store_List(s, d) {
    const email = str(d.id);
    const list = data.stores.filter((st) => st.type === str(d.shoptype)).map((st) => {
      const c = coupons.find((x) => x.email === email && x.store_number === st.number);
      return {
        title: st.title, title_cn: st.title_cn, title_jp: st.title_jp, title_en: st.title_en,
        content: st.content, content_cn: st.content_cn, content_jp: st.content_jp, content_en: st.content_en,
        reward_rate: st.reward_rate, number: st.number, type: st.type, order: st.order,
        image_main: st.image_main, image_main02: st.image_main02, image_thumb: st.image_thumb,
        coupon_number: c ? c.coupon_number : '', coupon_status: c ? c.coupon_status : '',
        pre_registration: !!st.pre_registration, banner_url01: st.banner_url01, banner_url02: st.banner_url02,
      };
    });
    if (list.length) s.emit('onEvent_Store_List_Success', list);
    else s.emit('onEvent_Store_List_Failed', {});
  },
  onEvent_Password_Change(s, d) {
    const m = authed(s, d, 'onEvent_Password_Change_Failed');
    if (!m) return;
    m.password = str(d.new_pw);
    s.emit('onEvent_Password_Change_Success', {});
  },
  onEvent_Password_Find(s, d) {
    s.emit(members.has(str(d.id)) ? 'onEvent_Password_Find_Success' : 'onEvent_Password_Find_Failed', {});
  },
  onEvent_Member_Modify(s, d) {
    const m = authed(s, d, 'onEvent_Member_Modify_Failed');
    if (!m) return;
    m.subid = str(d.subid);
    Object.assign(m.profile, {
      name: str(d.name), gender: str(d.gender), country_number: str(d.country_number),
      phone: str(d.phone), birthday: str(d.birthday),
    });
    s.emit('onEvent_Member_Modify_Success', view(m));
  },
  onEvent_Bank_Account_Modify(s, d) {
    const m = authed(s, d, 'onEvent_Bank_Account_Modify_Failed');
    if (!m) return;
    const a = m.account_info;
    Object.assign(a, {
      account_type: str(d.account_type), account_country: str(d.bankcountry), bank_name: str(d.bankname),
      account_name: str(d.account_name), account_number: str(d.account_number),
    });
    s.emit('onEvent_Bank_Account_Modify_Success', {
      account_type: a.account_type, bankcountry: a.account_country, bankname: a.bank_name,
      account_name: a.account_name, account_number: a.account_number,
    });
  },
  onEvent_Immigration_Info_Modify(s, d) {
    const m = authed(s, d, 'onEvent_Immigration_Info_Modify_Failed');
    if (!m) return;
    if (!recommendOk(str(d.recommend_id))) return s.emit('onEvent_Not_Recommend_ID', {});
    const im = m.immigration_info;
    m.passport_number = str(d.passport_number);
    m.profile.recommend_id = str(d.recommend_id);
    Object.assign(im, {
      passport_name: str(d.passport_name), entry_date: str(d.entry_date), departure_date: str(d.departure_date),
      departure_place: str(d.departure_place), departure_air_number: str(d.departure_air_no),
      hotel_name: str(d.hotel_name), room_number: str(d.room_number),
    });
    m.imm_count += 1;
    s.emit('onEvent_Immigration_Info_Modify_Success', {
      passport_name: im.passport_name, passport_number: m.passport_number, entry_date: im.entry_date,
      departure_date: im.departure_date, departure_place: im.departure_place,
      departure_air_no: im.departure_air_number, recommend_id: m.profile.recommend_id,
      hotel_name: im.hotel_name, room_number: im.room_number,
    });
  },
  onEvent_Coupon_Provide_Request(s, d) {
    const email = str(d.id);
    const store = data.stores.find((st) => st.number === str(d.store_number));
    if (!members.has(email) || !store || coupons.some((c) => c.email === email && c.store_number === store.number)) {
      return s.emit('onEvent_Coupon_Provide_Request_Failed', {});
    }
    coupons.push({
      email, store_number: store.number, store_name: str(d.store_name) || store.title,
      coupon_number: store.number + String(++couponSeq).padStart(6, '0'), coupon_status: 'issued',
    });
    s.emit('onEvent_Coupon_Provide_Request_Success', {});
  },
  onEvent_Member_Add_Info(s, d) {
    const m = members.get(str(d.id));
    if (!m) return s.emit('onEvent_Member_Add_Info_Failed', {});
    m.subid = str(d.subid);
    Object.assign(m.profile, {
      gender: str(d.gender), country_number: str(d.country), phone: str(d.phone), birthday: str(d.birthday),
    });
    s.emit('onEvent_Member_Add_Info_Success', view(m));
  },
  onEvent_Cashback_Info(s, d) {
    const email = str(d.id);
    if (!members.has(email)) return s.emit('onEvent_Cashback_Info_Failed', {});
    const rows = data.cashback.filter((r) => r.email === email);
    if (rows.length) s.emit('onEvent_Cashback_Info_Success', rows);
    else s.emit('onEvent_Cashback_Info_Empty', {});
  },
  onEvent_Member_SendMessage(s, d) {
    const t = now();
    const row = {
      userid: str(d.id), managerid: str(d.managerid), message: str(d.msg), chat_pos: '1',
      snstype: str(d.snstype), date: t.date, time: t.time, read: true,
    };
    messages.push(row);
    s.emit('onEvent_Message_Send_Success', {
      id: row.userid, msg: row.message, snstype: row.snstype, managerid: row.managerid, date: row.date, time: row.time,
    });
  },
  onEvent_Member_Get_Message(s, d) {
    const email = str(d.id);
    if (!members.has(email)) return s.emit('onEvent_Member_Get_Message_Failed', {});
    const rows = messages.filter((x) => x.userid === email && x.snstype === str(d.snstype));
    // Badge: staff replies the member had not yet fetched; fetching the history reads them.
    const badge = rows.filter((x) => !x.read).length;
    const list = rows.map(({ read, ...x }) => ({ ...x, sns_badge_count: badge, sns_state: read }));
    rows.forEach((x) => { x.read = true; });
    s.emit('onEvent_Member_Get_Message_Success', list);
  },
  onEvent_Mobile_Foreground(s, d) {
    const m = members.get(str(d.id));
    if (m) m.state.foreground = d.status === true || d.status === 'true';
  },
  onEvent_Mobile_Position(s, d) {
    const m = members.get(str(d.id));
    if (m) m.state.position = Number(d.position) || 0;
  },
  onEvent_Mobile_Language(s, d) {
    const m = members.get(str(d.id));
    if (m) m.state.lang = str(d.lang);
  },
  onEvent_Notice_Message_Request(s, d) {
    const t = now();
    if (!members.has(str(d.id)) || (!str(d.message) && !str(d.picture))) {
      return s.emit('onEvent_Notice_Message_Failed', {});
    }
    notices.push({
      _id: String(++noticeSeq), noticetype: str(d.noticetype), userid: str(d.id),
      view_date: `${t.date} ${t.time}`, message: str(d.message), picture: str(d.picture),
      likeit_users: [], comments: [],
    });
    s.emit('onEvent_Notice_Message_Success', {});
  },
  onEvent_Notice_Message_List_Request(s, d) {
    s.emit('onEvent_Notice_Message_List_Success', noticeList(d.noticetype));
  },
  onEvent_Notice_Message_Get_Request(s, d) {
    const n = findNotice(d.primary_id);
    if (n) s.emit('onEvent_Notice_Message_Get_Success', n);
    else s.emit('onEvent_Notice_Message_Get_Failed', {});
  },
  onEvent_Notice_Likeit_Request(s, d) {
    const n = findNotice(d.primary_id);
    const user = str(d.userid);
    if (!n || !user) return s.emit('onEvent_Notice_Likeit_Failed', {});
    if (!n.likeit_users.includes(user)) n.likeit_users.push(user);
    s.emit('onEvent_Notice_Likeit_Success', n);
  },
  onEvent_Notice_Comment_Message_Request(s, d) {
    const n = findNotice(d.message_id);
    if (!n || !str(d.comment)) return s.emit('onEvent_Notice_Comment_Message_Failed', {});
    const t = now();
    n.comments.push({ userid: str(d.userid), date: `${t.date} ${t.time}:${t.seconds}`, comment: str(d.comment) });
    s.emit('onEvent_Notice_Comment_Message_Success', n);
  },
  onEvent_Notice_Comment_Delete_Request(s, d) {
    const n = findNotice(d.primary_id);
    const i = Number(d.index);
    if (!n || !n.comments[i] || n.comments[i].date !== str(d.date)) {
      return s.emit('onEvent_Notice_Comment_Delete_Failed', {});
    }
    n.comments.splice(i, 1);
    s.emit('onEvent_Notice_Comment_Delete_Success', n);
  },
  onEvent_Notice_Message_Modify_Request(s, d) {
    const n = findNotice(d.primary_id);
    if (!n) return s.emit('onEvent_Notice_Message_Modify_Failed', {});
    n.message = str(d.message);
    n.picture = str(d.picture);
    s.emit('onEvent_Notice_Message_Modify_Success', {});
  },
  onEvent_Notice_Picture_Delete_Request(s, d) {
    const n = findNotice(d.primary_id);
    if (!n) return s.emit('onEvent_Notice_Picture_Delete_Failed', {});
    n.picture = '';
    s.emit('onEvent_Notice_Picture_Delete_Success', {});
  },
  onEvent_Notice_Message_Delete_Request(s, d) {
    const n = findNotice(d.primary_id);
    if (!n) return s.emit('onEvent_Notice_Message_Delete_Failed', {});
    notices.splice(notices.indexOf(n), 1);
    s.emit('onEvent_Notice_Message_List_Success', noticeList(str(d.noticetype) || n.noticetype));
  },
  onEvent_Losingfee_Request(s, d) {
    const email = str(d.id);
    const number = str(d.coupon_number);
    if (!members.has(email) || !coupons.some((c) => c.email === email && c.coupon_number === number)) {
      return s.emit('onEvent_Losingfee_Failed', {});
    }
    if (losingfees.some((l) => l.coupon_number === number)) return s.emit('onEvent_Losingfee_Check', {});
    losingfees.push({
      email, fee: str(d.fee), store_number: str(d.store_number), store_name: str(d.store_name), coupon_number: number,
    });
    s.emit('onEvent_Losingfee_Success', {});
  },
};

// ---- HTTP ----
const TYPES = { '.png': 'image/png', '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.json': 'application/json; charset=utf-8' };
function send(res, status, body, type) {
  res.writeHead(status, { 'Content-Type': type || 'application/json; charset=utf-8' });
  res.end(Buffer.isBuffer(body) ? body : JSON.stringify(body));
}
const sendImage = (res, name, bytes) => send(res, 200, bytes, TYPES[path.extname(name).toLowerCase()] || 'application/octet-stream');
function readBody(req) {
  return new Promise((resolve, reject) => {
    const parts = [];
    req.on('data', (c) => parts.push(c));
    req.on('end', () => resolve(Buffer.concat(parts)));
    req.on('error', reject);
  });
}
// multipart/form-data -> {field name: Buffer}. The boundary is taken from the Content-Type header
// (the app's upload library sends "multipart/form-data;boundary=*****").
function parseMultipart(buf, contentType) {
  const b = /boundary=(?:"([^"]+)"|([^;\s]+))/i.exec(contentType || '');
  if (!b) return {};
  const delim = Buffer.from('--' + (b[1] || b[2]));
  const fields = {};
  let pos = buf.indexOf(delim);
  while (pos !== -1) {
    const start = pos + delim.length + 2; // skip CRLF (or the closing "--")
    const next = buf.indexOf(delim, start);
    if (next === -1) break;
    const part = buf.subarray(start, next - 2); // drop the CRLF before the next delimiter
    const sep = part.indexOf('\r\n\r\n');
    const name = sep === -1 ? null : /(?:^|[;\s])name="([^"]*)"/i.exec(part.subarray(0, sep).toString());
    if (name) fields[name[1]] = part.subarray(sep + 4);
    pos = next;
  }
  return fields;
}
const fileFrom = (name) => {
  const file = path.join(FILES, path.basename(name));
  return name && fs.existsSync(file) && fs.statSync(file).isFile() ? fs.readFileSync(file) : null;
};

async function onRequest(req, res) {
  const url = decodeURIComponent(new URL(req.url, 'http://x').pathname);
  const [, top, name = ''] = /^\/([^/]+)(?:\/(.+))?$/.exec(url) || [];
  if (req.method === 'POST' && (url === '/photos' || url === '/noticeboard_images')) {
    const f = parseMultipart(await readBody(req), req.headers['content-type']);
    const fileName = path.basename(f.file_name ? f.file_name.toString('utf8').trim() : '');
    if (!fileName || !f.photo) return send(res, 400, { result: 'fail' });
    uploads[url === '/photos' ? 'photos' : 'noticeboard'].set(fileName, Buffer.from(f.photo));
    return send(res, 200, { result: 'ok', file_name: fileName });
  }
  if (req.method === 'POST' && url === '/manager/message') {
    let d;
    try { d = JSON.parse((await readBody(req)).toString('utf8')); } catch (e) { return send(res, 400, { result: 'bad json' }); }
    const email = str(d.id);
    const n = Number(d.snstype);
    if (!members.has(email)) return send(res, 404, { result: 'unknown member' });
    if (!(Number.isInteger(n) && n >= 0 && n <= 4) || str(d.snstype) === '') return send(res, 400, { result: 'snstype must be 0..4' });
    const t = now();
    messages.push({
      userid: email, managerid: str(d.managerid), message: str(d.msg), chat_pos: '2',
      snstype: String(n), date: t.date, time: t.time, read: false,
    });
    io.to('member:' + email).emit(`onEvent_Manager_Send_Message_sns0${n + 1}`, {
      id: email, msg: str(d.msg), select_manager_id: str(d.managerid), snstype: String(n), date: t.date, time: t.time,
    });
    return send(res, 200, { result: 'ok' });
  }
  if (req.method === 'GET' && name) {
    if (top === 'photos') return sendImage(res, name, uploads.photos.get(name) || fileFrom('default_avatar.png'));
    if (top === 'noticeboard_images') {
      const bytes = uploads.noticeboard.get(name) || (name.startsWith('thumb_') && uploads.noticeboard.get(name.slice(6)));
      if (bytes) return sendImage(res, name, bytes);
    }
    if (top === 'upload' && path.extname(name) === '.png' && fileFrom(name)) return sendImage(res, name, fileFrom(name));
  }
  send(res, 404, { result: 'not found' });
}

const server = http.createServer((req, res) => {
  onRequest(req, res).catch((e) => { console.error(e); send(res, 500, { result: 'error' }); });
});
const io = new Server(server);
io.on('connection', (socket) => {
  socket.emit('onConnect_App', {});
  for (const [event, fn] of Object.entries(handlers)) {
    socket.on(event, (payload) => {
      let d = payload;
      if (typeof d === 'string') { try { d = JSON.parse(d); } catch (e) { d = {}; } }
      try { fn(socket, d && typeof d === 'object' ? d : {}); } catch (e) { console.error(event, e); }
    });
  }
});
server.listen(PORT, HOST, () => console.log(`stand-in server: socket.io + http on ${HOST}:${PORT}`));

http.createServer((req, res) => {
  if (req.method === 'GET' && req.url.split('?')[0] === '/package.json') {
    return send(res, 200, fileFrom('package.json'), TYPES['.json']);
  }
  send(res, 404, { result: 'not found' });
}).listen(INFO_PORT, HOST, () => console.log(`stand-in server: package.json on ${HOST}:${INFO_PORT}`));
