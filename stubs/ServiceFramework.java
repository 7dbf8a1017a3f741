/*
 * STAND-IN, not the real service framework. The client (ToolsClient through CommClient) sends its
 * stream commands to a local service framework on localhost:4442, an outside program that cannot be
 * had here. This plain replacement answers every command the client sends (see README.md) from the
 * files and values it is sent; it does no audio coding.
 *
 * Its stream file is one header line, "STUBSTREAM <start timecode> <frame rate, '_' for spaces>
 * <dial norm>", then frames of FRAME_BYTES bytes each. A start of "-" means the file carries no
 * timecode. Silence is zero frames.
 *
 *   java stubs/ServiceFramework.java            serves localhost:4442 until it is sent "E"
 *   java stubs/ServiceFramework.java verify F   the verifier stand-in (stubs/DTSHDVerify) on file F
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceFramework
{
	static final String MAGIC = "STUBSTREAM";
	static final int FRAME_BYTES = 100;
	/** Time spent on each second of material, so that a running operation can be cancelled. */
	static final int MILLIS_PER_SECOND_OF_MATERIAL = 10;
	static final int PORT = 4442;

	/** A failure, numbered as in the client's list of error messages. */
	static class StreamException extends Exception
	{
		final int code;

		StreamException(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	static class CancelledException extends Exception
	{
	}

	/** A stream file: its header values and its frames. */
	static class Stream
	{
		String start;
		String rate;
		String dialNorm;
		byte[] frames;

		Stream(String start, String rate, String dialNorm, byte[] frames)
		{
			this.start = start;
			this.rate = rate;
			this.dialNorm = dialNorm;
			this.frames = frames;
		}

		static Stream read(String path) throws StreamException
		{
			File file = new File(path);
			if (!file.isFile())
			{
				throw new StreamException(3, "FILE_OPEN_FAILED " + path);
			}
			byte[] data;
			try
			{
				data = Files.readAllBytes(file.toPath());
			}
			catch (Exception e)
			{
				throw new StreamException(3, "FILE_OPEN_FAILED " + path);
			}
			int end = 0;
			while (end < data.length && end < 200 && data[end] != '\n')
			{
				end++;
			}
			String[] header = new String(data, 0, end).trim().split("\\s+");
			if (end == data.length || header.length != 4 || !header[0].equals(MAGIC) || nominal(header[2]) <= 0)
			{
				throw new StreamException(6, "READ_NO_HEADER_FOUND " + path);
			}
			byte[] frames = Arrays.copyOfRange(data, end + 1, data.length);
			if (frames.length == 0)
			{
				throw new StreamException(4, "FILE_IS_EMPTY " + path);
			}
			if (frames.length % FRAME_BYTES != 0)
			{
				throw new StreamException(7, "READ_REQUIRES_PADDING_BYTES " + path);
			}
			return new Stream(header[1], header[2], header[3], frames);
		}

		void write(String path) throws StreamException
		{
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write((MAGIC + " " + start + " " + rate + " " + dialNorm + "\n").getBytes("US-ASCII"));
				out.write(frames);
				Files.write(new File(path).toPath(), out.toByteArray());
			}
			catch (Exception e)
			{
				throw new StreamException(3, "FILE_OPEN_FAILED " + path);
			}
		}

		int count()
		{
			return frames.length / FRAME_BYTES;
		}

		boolean hasTimecode()
		{
			return start.indexOf(':') != -1;
		}

		String last()
		{
			return hasTimecode() ? timecode(toFrames(start, rate) + count() - 1, rate) : start;
		}

		/** The index of the frame at the timecode, checked against the file. */
		int index(String tc) throws StreamException
		{
			if (!hasTimecode())
			{
				throw new StreamException(14, "NO_TIMECODE_INFORMATION");
			}
			int i = toFrames(tc, rate) - toFrames(start, rate);
			if (i < 0 || i >= count())
			{
				throw new StreamException(8, "CHECK_TIMECODE_OUT_OF_FILE_RANGE " + tc);
			}
			return i;
		}
	}

	// ---- timecodes ----

	/** Frames in a second of timecode: 24 for 23.976, 30 for 29.97; 0 when the rate is not a number. */
	static int nominal(String rate)
	{
		try
		{
			return (int)Math.round(Double.parseDouble(rate.split("[_ ]")[0]));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	static boolean isDrop(String rate)
	{
		return rate.toLowerCase().contains("drop");
	}

	static int[] fields(String tc) throws NumberFormatException
	{
		String[] parts = tc.trim().split("[:;]");
		if (parts.length != 4)
		{
			throw new NumberFormatException(tc);
		}
		int[] values = new int[4];
		for (int i = 0; i < 4; i++)
		{
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}

	/** Frame count of a timecode; drop-frame rates skip frames 0 and 1 of each minute but every tenth, as SMPTE does. */
	static int toFrames(String tc, String rate)
	{
		int[] f = fields(tc);
		int fps = nominal(rate);
		int frames = ((f[0] * 60 + f[1]) * 60 + f[2]) * fps + f[3];
		if (isDrop(rate))
		{
			int minutes = f[0] * 60 + f[1];
			frames -= 2 * (minutes - minutes / 10);
		}
		return frames;
	}

	static String timecode(int frames, String rate)
	{
		int fps = nominal(rate);
		String separator = ":";
		if (isDrop(rate))
		{
			separator = ";";
			int tens = frames / 17982;
			int rest = frames % 17982;
			frames += 18 * tens + (rest > 1 ? 2 * ((rest - 2) / 1798) : 0);
		}
		return String.format("%02d:%02d:%02d%s%02d", (frames / (fps * 3600)) % 24, (frames / (fps * 60)) % 60,
				(frames / fps) % 60, separator, frames % fps);
	}

	/** A duration or start timecode for the rate: its frames field must be below the rate. */
	static int checkedFrames(String tc, String rate, boolean duration) throws StreamException
	{
		int[] f = fields(tc);
		if (f[3] >= nominal(rate))
		{
			throw new StreamException(12, "Frame count too big");
		}
		return duration ? ((f[0] * 60 + f[1]) * 60 + f[2]) * nominal(rate) + f[3] : toFrames(tc, rate);
	}

	// ---- the connection ----

	private PrintWriter writer;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private volatile boolean cancelled = false;

	public static void main(String[] args) throws Exception
	{
		if (args.length > 0 && args[0].equals("verify"))
		{
			verify(args[1]);
			return;
		}
		ServerSocket server = new ServerSocket(PORT, 5, InetAddress.getByName("localhost"));
		System.out.println("Stand-in service framework listening on localhost:" + PORT);
		ServiceFramework framework = new ServiceFramework();
		while (true)
		{
			try (Socket socket = server.accept())
			{
				framework.serve(socket);
			}
		}
	}

	synchronized void reply(String line)
	{
		System.out.println("<< " + line);
		writer.println(line);
	}

	void serve(Socket socket) throws Exception
	{
		writer = new PrintWriter(socket.getOutputStream(), true);
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null)
		{
			System.out.println(">> " + line);
			List<String> words = words(line);
			if (words.isEmpty())
			{
				continue;
			}
			if (words.get(0).equals("E"))
			{
				System.exit(0);
			}
			if (words.get(0).equals("Z") || (words.size() == 2 && words.get(1).equals("Z")))
			{
				cancelled = true;
				continue;
			}
			if (!words.get(0).equals("T") || words.size() < 3)
			{
				continue;
			}
			final String op = words.get(1);
			final List<String> values = words.subList(2, words.size());
			switch (op)
			{
				case "C": timecodes(values); break;
				case "F": metadata(values); break;
				case "E": newEnd(values); break;
				case "I": info(values); break;
				case "K": driveSpace(values); break;
				case "J": case "A": case "T": case "S": case "M": case "N": case "P":
					worker.submit(() -> operation(op, values));
					break;
				default: System.out.println("Unknown command: " + line);
			}
		}
	}

	/** The words of a command: quoted values (quotes dropped, spaces kept) and bare words. */
	static List<String> words(String line)
	{
		List<String> words = new ArrayList<>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find())
		{
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return words;
	}

	void timecodes(List<String> values)
	{
		try
		{
			Stream s = Stream.read(values.get(0));
			reply("Z " + s.start + " " + s.last());
		}
		catch (StreamException e)
		{
			reply("Z E " + e.getMessage());
		}
	}

	void metadata(List<String> values)
	{
		try
		{
			Stream s = Stream.read(values.get(0));
			reply("T F E " + s.start + " " + s.rate + " " + s.dialNorm);
		}
		catch (StreamException e)
		{
			reply("T F X The file is not a valid stream: " + e.getMessage());
		}
	}

	/** T E in head tail newStart: the end timecode after the silence is added. */
	void newEnd(List<String> values)
	{
		try
		{
			Stream s = Stream.read(values.get(0));
			int frames = checkedFrames(values.get(1), s.rate, true) + s.count() + checkedFrames(values.get(2), s.rate, true);
			reply("Z D " + timecode(checkedFrames(values.get(3), s.rate, false) + frames - 1, s.rate));
		}
		catch (StreamException | RuntimeException e)
		{
			reply("Z E " + e.getMessage());
		}
	}

	void info(List<String> values)
	{
		try
		{
			Stream s = Stream.read(values.get(0));
			reply("I File: " + values.get(0) + "   Start: " + s.start + "   End: " + s.last() + "   Frame rate: "
					+ s.rate.replace('_', ' ') + "   Frames: " + s.count() + "   Duration: "
					+ String.format("%.2f", (double)s.count() / nominal(s.rate)) + " s   Dial norm: " + s.dialNorm + " dBFS");
		}
		catch (StreamException e)
		{
			reply("I " + values.get(0) + ": not a valid stream (" + e.getMessage() + ")");
		}
	}

	/** T K op params: compares the output folder's usable space with what the operation writes. */
	void driveSpace(List<String> values)
	{
		String op = values.get(0);
		List<String> p = values.subList(1, values.size());
		try
		{
			String output;
			long needed = 0;
			switch (op)
			{
				case "J":
					output = p.get(0);
					needed = new File(p.get(1)).length() + new File(p.get(2)).length();
					break;
				case "A":
					output = p.get(0);
					for (int i = 1; i < p.size(); i += 3)
					{
						needed += new File(p.get(i)).length();
					}
					break;
				case "T":
					output = p.get(3);
					needed = new File(p.get(0)).length();
					break;
				case "S":
					output = p.get(2);
					needed = new File(p.get(0)).length();
					break;
				case "N":
					output = p.get(0);
					String rate = Stream.read(p.get(1)).rate;
					needed = new File(p.get(1)).length()
							+ (long)(checkedFrames(p.get(2), rate, true) + checkedFrames(p.get(3), rate, true)) * FRAME_BYTES;
					break;
				default:
					reply("T K " + op + " X Unknown operation " + op);
					return;
			}
			File folder = new File(output).getAbsoluteFile().getParentFile();
			if (folder == null || !folder.isDirectory())
			{
				reply("T K " + op + " X The destination folder does not exist: " + folder);
				return;
			}
			reply("T K " + op + " E " + (folder.getUsableSpace() >= needed ? "1" : "0"));
		}
		catch (Exception e)
		{
			reply("T K " + op + " X " + e.getMessage());
		}
	}

	// ---- operations: S, then C, then E ----

	void operation(String op, List<String> p)
	{
		cancelled = false;
		reply("T " + op + " S");
		try
		{
			switch (op)
			{
				case "J": join(p); break;
				case "A": append(p); break;
				case "T": trim(p); break;
				case "S": split(p); break;
				case "M": metadataRewrite(p); break;
				case "N": addSilence(p); break;
				case "P": peakBitRate(p); break;
			}
			if (!op.equals("A"))
			{
				reply("T " + op + " C 0");
			}
		}
		catch (CancelledException e)
		{
			reply("T " + op + " C 1 Operation canceled");
		}
		catch (StreamException e)
		{
			reply("T " + op + " C " + e.code + " " + e.getMessage());
		}
		catch (RuntimeException e)
		{
			reply("T " + op + " C 10 CHECK_TIMECODE_FORMAT " + e.getMessage());
		}
		reply("T " + op + " E");
	}

	/** Copies frames [from, to) of the stream a second of material at a time, stopping when cancelled. */
	void copy(Stream s, int from, int to, ByteArrayOutputStream out) throws CancelledException
	{
		int fps = nominal(s.rate);
		for (int i = from; i < to; i += fps)
		{
			pace();
			out.write(s.frames, i * FRAME_BYTES, (Math.min(i + fps, to) - i) * FRAME_BYTES);
		}
	}

	void pace() throws CancelledException
	{
		if (cancelled)
		{
			throw new CancelledException();
		}
		try
		{
			Thread.sleep(MILLIS_PER_SECOND_OF_MATERIAL);
		}
		catch (InterruptedException e)
		{
			throw new CancelledException();
		}
	}

	void join(List<String> p) throws StreamException, CancelledException
	{
		Stream first = Stream.read(p.get(1));
		Stream second = Stream.read(p.get(2));
		if (!first.rate.equals(second.rate))
		{
			throw new StreamException(17, "FILES_DONOT_MATCH " + first.rate + " and " + second.rate);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(first, 0, first.count(), out);
		copy(second, 0, second.count(), out);
		new Stream(first.start, first.rate, first.dialNorm, out.toByteArray()).write(p.get(0));
	}

	/** T A out (in editStart editEnd)...: each file's frames from its edit start to its edit end, inclusive. */
	void append(List<String> p) throws StreamException, CancelledException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Stream first = null;
		for (int i = 1; i + 2 < p.size(); i += 3)
		{
			Stream s = Stream.read(p.get(i));
			if (first == null)
			{
				first = new Stream(timecode(toFrames(p.get(i + 1), s.rate), s.rate), s.rate, s.dialNorm, null);
			}
			else if (!s.rate.equals(first.rate))
			{
				throw new StreamException(17, "FILES_DONOT_MATCH " + first.rate + " and " + s.rate);
			}
			int from = s.index(p.get(i + 1));
			int to = s.index(p.get(i + 2));
			if (to < from)
			{
				throw new StreamException(19, "TIMECODE_IS_NONSENSE " + p.get(i + 1) + " " + p.get(i + 2));
			}
			copy(s, from, to + 1, out);
			reply("T A C 0");
		}
		new Stream(first.start, first.rate, first.dialNorm, out.toByteArray()).write(p.get(0));
	}

	/** T T in start end out: the frames from start to end, inclusive. */
	void trim(List<String> p) throws StreamException, CancelledException
	{
		Stream s = Stream.read(p.get(0));
		int from = s.index(p.get(1));
		int to = s.index(p.get(2));
		if (to < from)
		{
			throw new StreamException(19, "TIMECODE_IS_NONSENSE " + p.get(1) + " " + p.get(2));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(s, from, to + 1, out);
		new Stream(timecode(toFrames(p.get(1), s.rate), s.rate), s.rate, s.dialNorm, out.toByteArray()).write(p.get(3));
	}

	/** T S in at out1 out2: the frames before the split timecode, then the frames from it on. */
	void split(List<String> p) throws StreamException, CancelledException
	{
		Stream s = Stream.read(p.get(0));
		int at = s.index(p.get(1));
		if (at == 0)
		{
			throw new StreamException(8, "CHECK_TIMECODE_OUT_OF_FILE_RANGE " + p.get(1));
		}
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		ByteArrayOutputStream second = new ByteArrayOutputStream();
		copy(s, 0, at, first);
		copy(s, at, s.count(), second);
		new Stream(s.start, s.rate, s.dialNorm, first.toByteArray()).write(p.get(2));
		new Stream(timecode(toFrames(p.get(1), s.rate), s.rate), s.rate, s.dialNorm, second.toByteArray()).write(p.get(3));
	}

	/** T M file start rate dialNorm: the dial norm comes without its minus sign, 1 to 31. */
	void metadataRewrite(List<String> p) throws StreamException, CancelledException
	{
		int dialNorm = Integer.parseInt(p.get(3));
		if (dialNorm < 1 || dialNorm > 31)
		{
			reply("T M X Dial norm out of range: -" + dialNorm);
			throw new StreamException(26, "BAD_ERROR_NO dial norm -" + dialNorm);
		}
		rewriteHeader(p.get(0), p.get(1), p.get(2), "-" + dialNorm);
	}

	/** Rewrites the header in place; a start or rate of "-" keeps the file's. */
	void rewriteHeader(String path, String start, String rate, String dialNorm) throws StreamException, CancelledException
	{
		Stream s = Stream.read(path);
		if (!rate.equals("-"))
		{
			if (nominal(rate) <= 0)
			{
				throw new StreamException(10, "CHECK_TIMECODE_FORMAT " + rate);
			}
			s.rate = rate.replace(' ', '_');
		}
		if (!start.equals("-"))
		{
			s.start = timecode(checkedFrames(start, s.rate, false), s.rate);
		}
		s.dialNorm = dialNorm;
		pace();
		s.write(path);
	}

	/** T N out in head tail newStart: zero frames of head silence, the file, zero frames of tail silence. */
	void addSilence(List<String> p) throws StreamException, CancelledException
	{
		Stream s = Stream.read(p.get(1));
		int head = checkedFrames(p.get(2), s.rate, true);
		int tail = checkedFrames(p.get(3), s.rate, true);
		String start = timecode(checkedFrames(p.get(4), s.rate, false), s.rate);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new Stream(start, s.rate, s.dialNorm, new byte[head * FRAME_BYTES]), 0, head, out);
		copy(s, 0, s.count(), out);
		copy(new Stream(start, s.rate, s.dialNorm, new byte[tail * FRAME_BYTES]), 0, tail, out);
		new Stream(start, s.rate, s.dialNorm, out.toByteArray()).write(p.get(0));
	}

	/** T P in out: one "seconds,kbps" line a second of material, the rate of its non-zero bytes. */
	void peakBitRate(List<String> p) throws StreamException, CancelledException
	{
		Stream s;
		try
		{
			s = Stream.read(p.get(0));
		}
		catch (StreamException e)
		{
			throw new StreamException(1, e.getMessage());
		}
		int fps = nominal(s.rate);
		int seconds = (s.count() + fps - 1) / fps;
		reply("T P M Analyzing " + seconds + " seconds of material");
		StringBuilder pairs = new StringBuilder();
		double peak = -1;
		int peakSecond = 0;
		for (int second = 0; second < seconds; second++)
		{
			pace();
			long bits = 0;
			for (int i = second * fps * FRAME_BYTES; i < Math.min((second + 1) * fps, s.count()) * FRAME_BYTES; i++)
			{
				bits += (s.frames[i] != 0) ? 8 : 0;
			}
			double kbps = bits / 1000.0;
			pairs.append(second).append(',').append(kbps).append('\n');
			if (kbps > peak)
			{
				peak = kbps;
				peakSecond = second;
			}
		}
		try
		{
			Files.write(new File(p.get(1)).toPath(), pairs.toString().getBytes("US-ASCII"));
		}
		catch (Exception e)
		{
			throw new StreamException(1, "FILE_OPEN_FAILED " + p.get(1));
		}
		reply("T P M Peak bit rate " + peak + " kbps at " + peakSecond + " s");
	}

	// ---- the verifier ----

	/** Prints a "Frame" line for each frame and the results, or an error line for a file that is not a stream. */
	static void verify(String path) throws Exception
	{
		Stream s;
		try
		{
			s = Stream.read(path);
		}
		catch (StreamException e)
		{
			System.out.println("ERROR: " + path + " is not a valid stream: " + e.getMessage());
			return;
		}
		int silent = 0;
		int fps = nominal(s.rate);
		for (int i = 0; i < s.count(); i++)
		{
			boolean zero = true;
			for (int b = i * FRAME_BYTES; b < (i + 1) * FRAME_BYTES && zero; b++)
			{
				zero = s.frames[b] == 0;
			}
			silent += zero ? 1 : 0;
			System.out.println("Frame " + (i + 1) + " of " + s.count());
			if ((i + 1) % fps == 0)
			{
				Thread.sleep(MILLIS_PER_SECOND_OF_MATERIAL);
			}
		}
		System.out.println("File: " + path);
		System.out.println("Start: " + s.start + "   End: " + s.last() + "   Frame rate: " + s.rate.replace('_', ' ')
				+ "   Dial norm: " + s.dialNorm);
		System.out.println("Total frames: " + s.count() + "   Silent frames: " + silent);
		System.out.println("Result: PASSED");
	}
}
