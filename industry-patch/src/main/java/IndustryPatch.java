/*
 * Backs up the API jar, then copies every entry into a temporary jar, swapping one class entry for
 * a version whose getMaxDeficit body is rebuilt with ASM. main drives the copy, patch runs a
 * ClassReader through a ClassVisitor that hands getMaxDeficit to PatchMethodBody, and that visitor
 * writes the whole new bytecode in visitCode and then drops the original instructions. The new
 * body walks the requested commodity IDs and measures each one's deficit against market
 * availability. When the named mod is enabled, availability is first lowered by the demand of
 * industries ordered earlier. It returns a Pair with the commodity that has the largest deficit.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Installer-style patcher:
 *  - Backups current starfarer.api.jar -> starfarer.api.jar.bak
 *  - Writes patched jar to starfarer.api.jar.tmp (installer moves .tmp -> target after backup)
 *
 * Patch performed:
 *  - Rewrite BaseIndustry.getMaxDeficit(String...)
 *    inject AoTD toolbox guard: when the mod is enabled, the demand of industries that come
 *    before this one (sorted by spec order) is subtracted from the available amount.
 */
public class IndustryPatch implements Opcodes {

	private static final String SOURCE_JAR_NAME = "starfarer.api.jar";
	private static final String BACKUP_JAR_NAME = "starfarer.api.jar.bak";
	private static final String TEMP_JAR_NAME = "starfarer.api.jar.tmp";
	/**
	 * Compared by exact string equality against jar entry names, so it must use the
	 * slash-separated internal path with the .class suffix.
	 */
	private static final String TARGET_CLASS_ENTRY = "com/fs/starfarer/api/impl/campaign/econ/impl/BaseIndustry.class";

	public static void main(String[] args) {
		try {
			File srcJar = new File(SOURCE_JAR_NAME);
			File bakJar = new File(BACKUP_JAR_NAME);
			File tmpJar = new File(TEMP_JAR_NAME);

			if (!srcJar.exists()) {
				System.err.println("Error: " + SOURCE_JAR_NAME + " not found in current directory.");
				System.err.println("Run this from the folder that contains " + SOURCE_JAR_NAME + ".");
				System.exit(2);
				return;
			}

			// Backup original jar
			System.out.println("Creating backup: " + BACKUP_JAR_NAME);
			// The backup is taken before anything is written; with REPLACE_EXISTING a second run
			// overwrites the earlier backup with whatever the source jar holds at that moment.
			Files.copy(srcJar.toPath(), bakJar.toPath(), StandardCopyOption.REPLACE_EXISTING);

			// Patch jar -> tmpJar
			System.out.println("Patching jar -> " + TEMP_JAR_NAME);
			boolean patchApplied = false;
			// Try-with-resources closes the output, which finishes the jar, before patchApplied is
			// checked, so the temporary jar exists on disk even when the run exits with code 3.
			try (JarFile src = new JarFile(srcJar); JarOutputStream out = new JarOutputStream(new FileOutputStream(tmpJar))) {
				Enumeration<JarEntry> entries = src.entries();
				byte[] buf = new byte[8192];
				while (entries.hasMoreElements()) {
					JarEntry e = entries.nextElement();
					String name = e.getName();
					// A fresh entry carries only the name and time; reusing the source entry would
					// carry its recorded sizes and CRC, which no longer match the rewritten class
					// bytes and would make the zip stream reject the entry.
					JarEntry ne = new JarEntry(name);
					// getTime returns -1 when no time is recorded; otherwise the copy keeps the
					// original timestamp.
					if (e.getTime() != -1) ne.setTime(e.getTime());
					out.putNextEntry(ne);
					try (InputStream in = src.getInputStream(e)) {
						if (TARGET_CLASS_ENTRY.equals(name)) {
							System.out.println("Found " + TARGET_CLASS_ENTRY.substring(TARGET_CLASS_ENTRY.lastIndexOf('/') + 1) + ", patching getMaxDeficit...");
							// The class is read fully into memory because ClassReader needs the
							// complete byte array, unlike the streamed copy used for other
							// entries.
							byte[] orig = readAllBytes(in, buf);
							byte[] patched = patch(orig);
							out.write(patched);
							patchApplied = true;
						} else {
							copyStream(in, out, buf);
						}
					}
					out.closeEntry();
				}
			}

			if (!patchApplied) {
				System.err.println("ERROR: Did not find target entry: " + TARGET_CLASS_ENTRY);
				System.err.println("No changes written. (Backup still created.)");
				System.exit(3);
				return;
			}

			System.out.println("Patched jar written to: " + TEMP_JAR_NAME);
			System.out.println("Backup written to: " + BACKUP_JAR_NAME);
			System.out.println("Now replace " + SOURCE_JAR_NAME + " with " + TEMP_JAR_NAME + " (installer script does this).");
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}

	// ---------- Stream helpers ----------
	private static void copyStream(InputStream in, OutputStream out, byte[] buf) throws IOException {
		int r;
		while ((r = in.read(buf)) != -1) out.write(buf, 0, r);
	}

	private static byte[] readAllBytes(InputStream in, byte[] scratch) throws IOException {
		// With the 8192-byte buffer from main the initial capacity is 8192; the stream grows past
		// that as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(4096, scratch.length));
		copyStream(in, baos, scratch);
		return baos.toByteArray();
	}

	// ---------- Patch core ----------
	private static byte[] patch(byte[] originalClass) {
		ClassReader cr = new ClassReader(originalClass);
		// COMPUTE_FRAMES also implies computing maxs, which is why the generated body can supply
		// no stack map frames and pass zeros to visitMaxs.
		ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);

		ClassVisitor cv = new ClassVisitor(Opcodes.ASM9, cw) {
			@Override
			public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
				// The delegate returned here belongs to the ClassWriter; every method not wrapped
				// below is copied through it unchanged.
				MethodVisitor mv = super.visitMethod(access, name, descriptor, signature, exceptions);
				// Emit a new body for getMaxDeficit(String...)
				if ("getMaxDeficit".equals(name)) {
					System.out.println("Rewriting getMaxDeficit method (with AoTD toolbox guard)...");
					// Matching is by name only, so every method named getMaxDeficit gets this
					// body, which assumes slot 1 holds a String array and that the return type
					// accepts a Pair.
					return new PatchMethodBody(mv);
				}
				return mv;
			}
		};

		// With flags 0 the reader also delivers the original frames and debug info for the method,
		// and these are dropped once PatchMethodBody has nulled its delegate.
		cr.accept(cv, 0);
		return cw.toByteArray();
	}

	// Write a complete method body via ASM
	static final class PatchMethodBody extends MethodVisitor {
		/**
		 * Guards visitCode so the replacement body is emitted at most once per wrapped method.
		 */
		private boolean emitted = false;

		PatchMethodBody(MethodVisitor mv) {
			super(Opcodes.ASM9, mv);
		}

		@Override
		public void visitCode() {
			if (emitted) return;
			emitted = true;

			// ---- Declare constants for internal names
			// Pair
			final String CLS_PAIR = "com/fs/starfarer/api/util/Pair";

			// Global / SettingsAPI / ModManagerAPI
			final String CLS_GLOBAL = "com/fs/starfarer/api/Global";
			final String CLS_SETTINGS = "com/fs/starfarer/api/SettingsAPI";
			final String CLS_MODMGR = "com/fs/starfarer/api/ModManagerAPI";

			// Market / Industry / Aux classes
			final String CLS_MKT = "com/fs/starfarer/api/campaign/econ/MarketAPI";
			final String CLS_IND = "com/fs/starfarer/api/campaign/econ/Industry";
			final String CLS_MCQ = "com/fs/starfarer/api/campaign/econ/MutableCommodityQuantity";
			final String CLS_STAT = "com/fs/starfarer/api/combat/MutableStat";
			final String CLS_COM = "com/fs/starfarer/api/campaign/econ/CommodityOnMarketAPI";
			final String CLS_SPEC = "com/fs/starfarer/api/loading/IndustrySpecAPI";

			// This class
			final String CLS_BASE = "com/fs/starfarer/api/impl/campaign/econ/impl/BaseIndustry";

			// ---- Labels
			Label LReturn = new Label();
			Label LOuterLoopStart = new Label();
			Label LOuterLoopContinue = new Label();
			Label LSkipAoTDBlock = new Label();
			Label LSortOuterStart = new Label();
			Label LSortOuterEnd = new Label();
			Label LSortInnerStart = new Label();
			Label LSortInnerEnd = new Label();
			Label LInnerLoopStart = new Label();
			Label LInnerLoopEnd = new Label();

			// Local slots: 0 this, 1 commodity ID array, 2 best, 3 i, 4 len, 5 com, 6 amount, 7
			// cd, 8 available, 9 sorted copy, 10 k, 11 l, 12 a, 13 b, 14 ind, 15 deficit. Slots
			// above 1 are free to use because the original body is discarded.
			mv.visitCode();

			// Pair<String,Integer> best = new Pair<>(); best.two = 0;
			mv.visitTypeInsn(NEW, CLS_PAIR);
			mv.visitInsn(DUP);
			mv.visitMethodInsn(INVOKESPECIAL, CLS_PAIR, "<init>", "()V", false);
			// store best -> local 2
			mv.visitVarInsn(ASTORE, 2);
			// best.two = 0
			mv.visitVarInsn(ALOAD, 2);
			// two starts at 0, so only a strictly positive deficit can replace it; this code never
			// assigns best.one unless such a deficit is found.
			mv.visitInsn(ICONST_0);
			mv.visitMethodInsn(INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false);
			mv.visitFieldInsn(PUTFIELD, CLS_PAIR, "two", "Ljava/lang/Object;");

			// if (Global.CODEX_TOOLTIP_MODE) return best;
			mv.visitFieldInsn(GETSTATIC, CLS_GLOBAL, "CODEX_TOOLTIP_MODE", "Z");
			mv.visitJumpInsn(IFNE, LReturn);

			// len = commodities.length; i = 0;
			mv.visitVarInsn(ALOAD, 1); // commodities
			mv.visitInsn(ARRAYLENGTH); // len (local 4)
			mv.visitVarInsn(ISTORE, 4);

			mv.visitInsn(ICONST_0);
			mv.visitVarInsn(ISTORE, 3); // i = 0

			// Outer loop start
			mv.visitLabel(LOuterLoopStart);

			// if (i >= len) goto return
			mv.visitVarInsn(ILOAD, 3);
			mv.visitVarInsn(ILOAD, 4);
			mv.visitJumpInsn(IF_ICMPGE, LReturn);

			// com = commodities[i];
			mv.visitVarInsn(ALOAD, 1);
			mv.visitVarInsn(ILOAD, 3);
			mv.visitInsn(AALOAD);
			mv.visitVarInsn(ASTORE, 5); // com (local 5)

			// amount = (int) getDemand(com).getQuantity().getModifiedValue();
			mv.visitVarInsn(ALOAD, 0);
			mv.visitVarInsn(ALOAD, 5);
			mv.visitMethodInsn(INVOKEVIRTUAL, CLS_BASE, "getDemand", "(Ljava/lang/String;)L" + CLS_MCQ + ";", false);
			mv.visitMethodInsn(INVOKEVIRTUAL, CLS_MCQ, "getQuantity", "()L" + CLS_STAT + ";", false);
			mv.visitMethodInsn(INVOKEVIRTUAL, CLS_STAT, "getModifiedValue", "()F", false);
			// F2I truncates toward zero, for example 4.9 becomes 4 and -0.5 becomes 0.
			mv.visitInsn(F2I);
			mv.visitVarInsn(ISTORE, 6); // amount (local 6)

			// cd = market.getCommodityData(com); available = cd.getAvailable();
			mv.visitVarInsn(ALOAD, 0);
			mv.visitFieldInsn(GETFIELD, CLS_BASE, "market", "L" + CLS_MKT + ";");
			mv.visitVarInsn(ALOAD, 5);
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_MKT, "getCommodityData", "(Ljava/lang/String;)L" + CLS_COM + ";", true);
			mv.visitVarInsn(ASTORE, 7); // cd (local 7)
			mv.visitVarInsn(ALOAD, 7);
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_COM, "getAvailable", "()I", true);
			mv.visitVarInsn(ISTORE, 8); // available (local 8)

			// ------------------ AoTD guard block ------------------
			// if(Global.getSettings().getModManager().isModEnabled("aotd_theory_of_toolbox")) { ... }
			mv.visitMethodInsn(INVOKESTATIC, CLS_GLOBAL, "getSettings", "()L" + CLS_SETTINGS + ";", false);
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_SETTINGS, "getModManager", "()L" + CLS_MODMGR + ";", true);
			mv.visitLdcInsn("aotd_theory_of_toolbox");
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_MODMGR, "isModEnabled", "(Ljava/lang/String;)Z", true);
			// IFEQ jumps when isModEnabled returns false, sending control straight to the deficit
			// calculation with available unchanged.
			mv.visitJumpInsn(IFEQ, LSkipAoTDBlock);

			// --- Store sorted industries copy ---
			// List<Industry> sorted = new ArrayList<>(market.getIndustries()); -> local 9
			mv.visitVarInsn(ALOAD, 0);
			mv.visitFieldInsn(GETFIELD, CLS_BASE, "market", "L" + CLS_MKT + ";");
			// A copy is sorted so the market's own list keeps its order; the copy is rebuilt and
			// re-sorted for each commodity in the outer loop.
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_MKT, "getIndustries", "()Ljava/util/List;", true);
			mv.visitTypeInsn(NEW, "java/util/ArrayList");
			mv.visitInsn(DUP_X1); // [list, new] -> [new, list, new]
			mv.visitInsn(SWAP); // -> [new, new, list]
			mv.visitMethodInsn(INVOKESPECIAL, "java/util/ArrayList", "<init>", "(Ljava/util/Collection;)V", false);
			mv.visitVarInsn(ASTORE, 9);

			// --- Sort ascending by getSpec().getOrder()
			// for (k = 0; k < sorted.size(); k++)
			mv.visitInsn(ICONST_0);
			// Exchange sort: after pass k, slot k holds the lowest order among positions k onward.
			// For orders [30,10,20], pass 0 swaps to [10,30,20] and pass 1 swaps to [10,20,30].
			mv.visitVarInsn(ISTORE, 10); // k = 0
			mv.visitLabel(LSortOuterStart);
			mv.visitVarInsn(ILOAD, 10);
			mv.visitVarInsn(ALOAD, 9);
			mv.visitMethodInsn(INVOKEINTERFACE, "java/util/List", "size", "()I", true);
			mv.visitJumpInsn(IF_ICMPGE, LSortOuterEnd);

			// for (l = k + 1; l < sorted.size(); l++)
			mv.visitVarInsn(ILOAD, 10);
			mv.visitInsn(ICONST_1);
			mv.visitInsn(IADD);
			mv.visitVarInsn(ISTORE, 11);
			mv.visitLabel(LSortInnerStart);
			mv.visitVarInsn(ILOAD, 11);
			mv.visitVarInsn(ALOAD, 9);
			mv.visitMethodInsn(INVOKEINTERFACE, "java/util/List", "size", "()I", true);
			mv.visitJumpInsn(IF_ICMPGE, LSortInnerEnd);

			// a = sorted.get(k); b = sorted.get(l);
			mv.visitVarInsn(ALOAD, 9);
			mv.visitVarInsn(ILOAD, 10);
			mv.visitMethodInsn(INVOKEINTERFACE, "java/util/List", "get", "(I)Ljava/lang/Object;", true);
			mv.visitTypeInsn(CHECKCAST, CLS_IND);
			mv.visitVarInsn(ASTORE, 12);
			mv.visitVarInsn(ALOAD, 9);
			mv.visitVarInsn(ILOAD, 11);
			mv.visitMethodInsn(INVOKEINTERFACE, "java/util/List", "get", "(I)Ljava/lang/Object;", true);
			mv.visitTypeInsn(CHECKCAST, CLS_IND);
			mv.visitVarInsn(ASTORE, 13);

			// if (a.getSpec().getOrder() > b.getSpec().getOrder()) swap
			mv.visitVarInsn(ALOAD, 12);
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_IND, "getSpec", "()L" + CLS_SPEC + ";", true);
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_SPEC, "getOrder", "()I", true);
			mv.visitVarInsn(ALOAD, 13);
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_IND, "getSpec", "()L" + CLS_SPEC + ";", true);
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_SPEC, "getOrder", "()I", true);
			Label LNoSwap = new Label();
			// IF_ICMPLE skips the swap when a's order is less than or equal to b's, so equal
			// orders are never exchanged.
			mv.visitJumpInsn(IF_ICMPLE, LNoSwap);
			mv.visitVarInsn(ALOAD, 9);
			mv.visitVarInsn(ILOAD, 10);
			mv.visitVarInsn(ALOAD, 13);
			mv.visitMethodInsn(INVOKEINTERFACE, "java/util/List", "set", "(ILjava/lang/Object;)Ljava/lang/Object;", true);
			// List.set returns the element it replaced, which is not needed here.
			mv.visitInsn(POP);
			mv.visitVarInsn(ALOAD, 9);
			mv.visitVarInsn(ILOAD, 11);
			mv.visitVarInsn(ALOAD, 12);
			mv.visitMethodInsn(INVOKEINTERFACE, "java/util/List", "set", "(ILjava/lang/Object;)Ljava/lang/Object;", true);
			mv.visitInsn(POP);
			mv.visitLabel(LNoSwap);
			mv.visitIincInsn(11, 1);
			mv.visitJumpInsn(GOTO, LSortInnerStart);
			mv.visitLabel(LSortInnerEnd);
			mv.visitIincInsn(10, 1);
			mv.visitJumpInsn(GOTO, LSortOuterStart);
			mv.visitLabel(LSortOuterEnd);

			// --- Subtract demand of industries sorted before this one
			// for (k = 0; k < sorted.size(); k++)
			mv.visitInsn(ICONST_0);
			// Slot 10 is reused as the scan index now that the sort is finished.
			mv.visitVarInsn(ISTORE, 10);
			mv.visitLabel(LInnerLoopStart);
			mv.visitVarInsn(ILOAD, 10);
			mv.visitVarInsn(ALOAD, 9);
			mv.visitMethodInsn(INVOKEINTERFACE, "java/util/List", "size", "()I", true);
			mv.visitJumpInsn(IF_ICMPGE, LInnerLoopEnd);

			// ind = sorted.get(k); if (ind.getId().equals(getId())) break;
			mv.visitVarInsn(ALOAD, 9);
			mv.visitVarInsn(ILOAD, 10);
			mv.visitMethodInsn(INVOKEINTERFACE, "java/util/List", "get", "(I)Ljava/lang/Object;", true);
			mv.visitTypeInsn(CHECKCAST, CLS_IND);
			mv.visitVarInsn(ASTORE, 14);
			mv.visitVarInsn(ALOAD, 14);
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_IND, "getId", "()Ljava/lang/String;", true);
			mv.visitVarInsn(ALOAD, 0);
			mv.visitMethodInsn(INVOKEVIRTUAL, CLS_BASE, "getId", "()Ljava/lang/String;", false);
			mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "equals", "(Ljava/lang/Object;)Z", false);
			// The scan stops at the first industry whose ID equals this industry's ID; if none
			// matches, the demand of every industry in the list is subtracted.
			mv.visitJumpInsn(IFNE, LInnerLoopEnd);

			// available -= max(0, (int) ind.getDemand(com).getQuantity().getModifiedValue());
			mv.visitVarInsn(ALOAD, 14);
			mv.visitVarInsn(ALOAD, 5);
			mv.visitMethodInsn(INVOKEINTERFACE, CLS_IND, "getDemand", "(Ljava/lang/String;)L" + CLS_MCQ + ";", true);
			mv.visitMethodInsn(INVOKEVIRTUAL, CLS_MCQ, "getQuantity", "()L" + CLS_STAT + ";", false);
			mv.visitMethodInsn(INVOKEVIRTUAL, CLS_STAT, "getModifiedValue", "()F", false);
			mv.visitInsn(F2I);
			mv.visitInsn(DUP);
			Label LPos = new Label();
			// A negative truncated demand is replaced by 0 so it cannot raise availability.
			mv.visitJumpInsn(IFGE, LPos);
			mv.visitInsn(POP);
			mv.visitInsn(ICONST_0);
			mv.visitLabel(LPos);
			mv.visitVarInsn(ILOAD, 8);
			// The stack holds [demand, available]; SWAP reorders it so ISUB computes available
			// minus demand.
			mv.visitInsn(SWAP);
			mv.visitInsn(ISUB);
			// available can drop below zero here; the cap further down keeps the deficit from
			// exceeding this industry's own demand.
			mv.visitVarInsn(ISTORE, 8);
			mv.visitIincInsn(10, 1);
			mv.visitJumpInsn(GOTO, LInnerLoopStart);
			mv.visitLabel(LInnerLoopEnd);
			// Both labels mark the same point, so the mod-disabled path and the finished scan
			// share the deficit code below.
			mv.visitLabel(LSkipAoTDBlock);

			// deficit = max(0, amount - available) -> local 15
			mv.visitVarInsn(ILOAD, 6);
			mv.visitVarInsn(ILOAD, 8);
			mv.visitInsn(ISUB);
			mv.visitInsn(DUP);
			Label LDefPos = new Label();
			mv.visitJumpInsn(IFGE, LDefPos);
			mv.visitInsn(POP);
			mv.visitInsn(ICONST_0);
			mv.visitLabel(LDefPos);
			mv.visitVarInsn(ISTORE, 15);

			// if (deficit > amount) deficit = amount;
			mv.visitVarInsn(ILOAD, 15);
			mv.visitVarInsn(ILOAD, 6);
			Label LNoCap = new Label();
			// IF_ICMPLE skips the cap when the deficit is already at most amount.
			mv.visitJumpInsn(IF_ICMPLE, LNoCap);
			mv.visitVarInsn(ILOAD, 6);
			mv.visitVarInsn(ISTORE, 15);
			mv.visitLabel(LNoCap);

			// if (deficit > best.two) { best.one = com; best.two = deficit; }
			mv.visitVarInsn(ILOAD, 15);
			mv.visitVarInsn(ALOAD, 2);
			mv.visitFieldInsn(GETFIELD, CLS_PAIR, "two", "Ljava/lang/Object;");
			mv.visitTypeInsn(CHECKCAST, "java/lang/Integer");
			mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Integer", "intValue", "()I", false);
			// The comparison is strict, so when two commodities tie, the one earlier in the array
			// stays in best.
			mv.visitJumpInsn(IF_ICMPLE, LOuterLoopContinue);
			mv.visitVarInsn(ALOAD, 2);
			mv.visitVarInsn(ALOAD, 5);
			mv.visitFieldInsn(PUTFIELD, CLS_PAIR, "one", "Ljava/lang/Object;");
			mv.visitVarInsn(ALOAD, 2);
			mv.visitVarInsn(ILOAD, 15);
			mv.visitMethodInsn(INVOKESTATIC, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", false);
			mv.visitFieldInsn(PUTFIELD, CLS_PAIR, "two", "Ljava/lang/Object;");

			// i++
			mv.visitLabel(LOuterLoopContinue);
			mv.visitIincInsn(3, 1);
			// Jumps back to the bounds check, which exits to LReturn once i reaches len.
			mv.visitJumpInsn(GOTO, LOuterLoopStart);

			// return best;
			mv.visitLabel(LReturn);
			mv.visitVarInsn(ALOAD, 2);
			mv.visitInsn(ARETURN);
			// The zeros are placeholders; the writer's COMPUTE flags replace them with computed
			// stack and local sizes.
			mv.visitMaxs(0, 0);
			mv.visitEnd();
			// The new body is complete: the original instructions, maxs and end go nowhere.
			mv = null;
		}
	}
}
