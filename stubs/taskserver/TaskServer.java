/*
 * Stand-in for ExpressMail's task server, which can't be had here: a small
 * working server for the protocol that ExpressMail.run() speaks over a socket.
 * Users come from a users file (a login, password and phone a line); tasks,
 * comments and password changes are kept in memory.
 *
 *   java -cp target/classes taskserver.TaskServer PORT stubs/users.txt
 */
package taskserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves tasks from memory over a loopback socket. The thread that start launches accepts
 * connections one after another. For each one, serve reads until the stream ends or, once the data
 * ends in $k$, 300 ms pass with nothing more; it then writes a six-digit length that counts those
 * six digits, followed by the body. answer checks the login and md5 signature, splits the query at
 * $k$, and applies all QC records through take before any QR, QI, QL or QS command. It returns
 * confirmations, then command output, then m messages. Every record's cd comes from one counter
 * shared by all users, which newer compares with the cd the client sends.
 */
public class TaskServer {

    /** The importance list that Скачать НАСТРОЙКИ downloads. */
    static final String[] IMPORTANCE = {"0_Низкая", "1_Обычная", "2_Высокая", "3_Срочная"};
    static final String END = "$k$";

    static class User {
        String login, password, phone;
        /** The user's lists i, o, b and c, newest record last. */
        final Map<String, List<Record>> lists = new HashMap<String, List<Record>>();
    }

    static class Task {
        String tz, author, executor, controller, mn, tsk, tn, im, typ, pc, st = "0", db, ed, dr = "";
    }

    /** A record of a user's list: a task as the list shows it, or a comment. */
    static class Record {
        int cd;
        Task task;
        String list, comment;
        boolean unread;
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Task> tasks = new HashMap<String, Task>();
    private int lastCd;
    private ServerSocket server;

    public TaskServer(String usersFile) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(usersFile), "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length >= 2) {
                    User u = new User();
                    u.login = f[0].toLowerCase();
                    u.password = f[1];
                    u.phone = f.length > 2 ? f[2] : "";
                    for (String l : new String[] {"i", "o", "b", "c"}) {
                        u.lists.put(l, new ArrayList<Record>());
                    }
                    users.put(u.login, u);
                }
            }
        } finally {
            in.close();
        }
    }

    public static void main(String[] args) throws IOException {
        TaskServer s = new TaskServer(args.length > 1 ? args[1] : "stubs/users.txt");
        System.out.println("Task server on port " + s.start(Integer.parseInt(args[0])));
    }

    /** Listens on the port (0: a free one) of this machine's loopback and answers in a thread of its own. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket s = server.accept();
                        try {
                            serve(s);
                        } finally {
                            s.close();
                        }
                    } catch (IOException e) {
                        if (!server.isClosed()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "task-server");
        t.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        s.setSoTimeout(10000);
        try {
            while (true) {
                int n = in.read(buf);
                if (n < 0) {
                    break;
                }
                data.write(buf, 0, n);
                // whole when it ends in $k$ and nothing more follows
                s.setSoTimeout(data.toString("UTF-8").endsWith(END) ? 300 : 10000);
            }
        } catch (SocketTimeoutException e) {
            // the client waits for the answer
        }
        byte[] body = answer(data.toString("UTF-8")).getBytes("UTF-8");
        OutputStream out = s.getOutputStream();
        out.write(String.format("%06d", body.length + 6).getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    /** "M" + login + "_" + md5(login + password + first 10 characters of the query) + "^" + query. */
    synchronized String answer(String request) {
        int head = request.indexOf('^');
        int sep = head < 0 ? -1 : request.lastIndexOf('_', head);
        if (!request.startsWith("M") || sep < 0) {
            return "aНеверный запрос" + END;
        }
        String query = request.substring(head + 1);
        User user = users.get(request.substring(1, sep));
        if (user == null || !md5(user.login + user.password + query.substring(0, Math.min(10, query.length())))
                .equals(request.substring(sep + 1, head))) {
            return "aНеверный логин или пароль" + END;
        }
        List<String> commands = new ArrayList<String>();
        for (int p = query.indexOf(END); p >= 0; p = query.indexOf(END)) {
            commands.add(query.substring(0, p));
            query = query.substring(p + END.length());
        }
        StringBuilder taken = new StringBuilder(), out = new StringBuilder(), messages = new StringBuilder();
        for (String c : commands) {
            if (c.startsWith("QC")) {
                take(user, c.substring(2), taken, messages);
            }
        }
        for (String c : commands) {
            if (c.startsWith("QR")) {
                int limit = parse(tag("r", c), 50);
                int before = out.length();
                out.append("R");
                for (String l : new String[] {"i", "o", "b", "c"}) {
                    out.append('<').append(l).append('>').append(newer(user, l, tag(l, c), limit)).append("</").append(l).append('>');
                }
                out.append(END);
                int fresh = count(out.substring(before, out.indexOf("</i>", before)), "<q>");
                if (fresh > 0) {
                    messages.append("m_Новых задач: ").append(fresh).append(END);
                }
            } else if (c.startsWith("QI")) {
                out.append("I<k>");
                for (String item : IMPORTANCE) {
                    out.append(item).append('^');
                }
                out.append("</k>").append(END);
            } else if (c.startsWith("QL")) {
                if (tag("p", c).equals(user.password) && tag("l", c).length() > 0) {
                    user.password = tag("l", c);
                    out.append("L").append(END);
                } else {
                    out.append("mНеверный старый пароль, пароль не изменен").append(END);
                }
            } else if (c.startsWith("QS")) {
                out.append(statistics(user, parse(tag("a", c), 0), parse(tag("b", c), 0)));
            }
        }
        return taken.append(out).append(messages).toString();
    }

    /** Applies the queued records of QC; each one taken is answered by C, each refused by an m line. */
    private void take(User user, String records, StringBuilder taken, StringBuilder messages) {
        List<String> queue = new ArrayList<String>();
        for (int b = records.indexOf("<q>"), e; b >= 0 && (e = records.indexOf("</q>", b)) > 0; b = records.indexOf("<q>", e)) {
            queue.add(0, records.substring(b + 3, e)); // the queue is newest first: the oldest is applied first
        }
        for (String q : queue) {
            String n = tag("n", q), st = tag("st", q);
            String refused = null;
            if (st.equals("o") || st.equals("d")) {
                User executor = find(tag("wh", q));
                User controller = tag("ct", q).length() > 0 ? find(tag("ct", q)) : null;
                if (executor == null) {
                    refused = "Нет такого получателя: " + tag("wh", q);
                } else if (controller == null && tag("ct", q).length() > 0) {
                    refused = "Нет такого ответственного: " + tag("ct", q);
                } else {
                    Task t = new Task();
                    t.tz = n;
                    t.author = user.login;
                    t.executor = executor.login;
                    t.controller = controller == null ? "" : controller.login;
                    t.mn = tag("mn", q);
                    t.tsk = tag("tsk", q);
                    t.tn = tag("tn", q);
                    t.im = tag("im", q);
                    t.typ = tag("typ", q);
                    t.pc = tag("pc", q);
                    t.db = now(0);
                    t.ed = now(parse(tag("kd", q), 0));
                    tasks.put(n, t);
                    add(user, "o", t, null, false);
                    add(executor, "i", t, null, true);
                    if (controller != null) {
                        add(controller, "b", t, null, true);
                    }
                }
            } else if (st.equals("c") || st.equals("t")) {
                Task t = tasks.get(tag("tz", q));
                if (t == null) {
                    refused = "Нет такой задачи: " + tag("tz", q);
                } else {
                    String ac = st.equals("t") ? "9" : tag("ac", q);
                    String de = "";
                    if (ac.equals("9")) {
                        t.ed = de = plusDays(t.ed, parse(tag("kd", q), 0));
                    } else if (ac.equals("1") || ac.equals("2")) {
                        t.st = ac;
                        t.dr = now(0);
                    }
                    for (String login : new String[] {t.author, t.executor, t.controller}) {
                        User u = users.get(login);
                        if (u != null) {
                            String comment = "<tz>" + t.tz + "</tz><ac>" + ac + "</ac><mn>" + user.login + ": "
                                    + tag("mn", q) + "</mn><tc>" + listOf(t, login) + "</tc><st>" + t.st + "</st><ed>" + t.ed
                                    + "</ed>" + (de.length() > 0 ? "<de>" + de + "</de>" : "");
                            add(u, "c", t, comment, u != user);
                        }
                    }
                }
            }
            if (refused == null) {
                taken.insert(0, "C<tz>" + n + "</tz>" + END); // answered in the order sent
            } else {
                messages.append('m').append(refused).append(END);
            }
        }
    }

    private String statistics(User user, int period, int report) {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -period);
        String yymm = new SimpleDateFormat("yyMM").format(month.getTime());
        int all = 0, done = 0, minutes = 0;
        for (Task t : tasks.values()) {
            if (t.executor.equals(user.login) && t.db.startsWith(yymm)) {
                all++;
                done += t.st.equals("1") ? 1 : 0;
                minutes += parse(t.tn, 0);
            }
        }
        String title = (period == 0 ? "Текущий месяц" : "Предыдущий месяц") + " (" + yymm + ")";
        if (report == 0) {
            return "mЗагрузка по времени, " + title + END + "mЗадач: " + all + END + "mВремя (мин): " + minutes + END;
        }
        return "mПроцент выполнения, " + title + END + "mИсполнено: " + done + " из " + all + END
                + "mПроцент: " + (all == 0 ? 0 : done * 100 / all) + "%" + END;
    }

    private void add(User u, String list, Task t, String comment, boolean unread) {
        Record r = new Record();
        r.cd = ++lastCd;
        r.task = t;
        r.list = list;
        r.comment = comment;
        r.unread = unread;
        u.lists.get(list).add(r);
    }

    /** The list's records with a cd above the one sent (empty: all), newest first, at most limit. */
    private String newer(User u, String list, String cd, int limit) {
        int above = parse(cd, 0);
        StringBuilder s = new StringBuilder();
        List<Record> records = u.lists.get(list);
        for (int i = records.size() - 1, n = 0; i >= 0 && n < limit; i--) {
            Record r = records.get(i);
            if (r.cd > above) {
                n++;
                s.append("<q><cd>").append(r.cd).append("</cd>").append(r.comment != null ? r.comment : show(r))
                        .append(r.unread ? "<r>1</r>" : "").append("</q>");
            }
        }
        return s.toString();
    }

    private static String show(Record r) {
        Task t = r.task;
        String wh = r.list.equals("i") ? "<wh>" + t.author + "</wh>"
                : r.list.equals("o") ? "<wh>" + t.executor + "</wh>" : "<wm>" + t.author + "</wm><wh>" + t.executor + "</wh>";
        return "<tz>" + t.tz + "</tz><st>" + t.st + "</st><mn>" + t.mn + "</mn><tsk>" + t.tsk + "</tsk>" + wh + "<ct>"
                + t.controller + "</ct><db>" + t.db + "</db><ed>" + t.ed + "</ed><dr>" + t.dr + "</dr><tn>" + t.tn + "</tn><im>"
                + t.im + "</im><typ>" + t.typ + "</typ><pc>" + t.pc + "</pc>";
    }

    /** The list in which the user holds the task. */
    private static String listOf(Task t, String login) {
        return login.equals(t.author) ? "o" : login.equals(t.executor) ? "i" : "b";
    }

    /** A login, or "phone_name" from the contacts, matched by the phone. */
    private User find(String who) {
        int sep = who.indexOf('_');
        for (User u : users.values()) {
            if (u.login.equals(who.trim().toLowerCase()) || sep > 0 && u.phone.equals(who.substring(0, sep).trim())) {
                return u;
            }
        }
        return null;
    }

    static String tag(String name, String s) {
        int b = s.indexOf("<" + name + ">");
        int e = b < 0 ? -1 : s.indexOf("</" + name + ">", b);
        return e < 0 ? "" : s.substring(b + name.length() + 2, e);
    }

    private static int count(String s, String what) {
        int n = 0;
        for (int p = s.indexOf(what); p >= 0; p = s.indexOf(what, p + 1)) {
            n++;
        }
        return n;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyMMddHHmmss").format(c.getTime());
    }

    private static String plusDays(String date, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(date));
        } catch (ParseException e) {
            // a date it can't read moves from now
        }
        c.add(Calendar.DAY_OF_MONTH, days);
        return f.format(c.getTime());
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
