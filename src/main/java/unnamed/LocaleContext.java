package unnamed;

import com.ibm.icu.text.UnicodeSet;
import com.ibm.icu.util.ULocale;

import java.util.Map;

/**
 * 本地化上下文对象
 */
public final class LocaleContext {

	// 语言环境，默认为根语言环境
	public ULocale locale;
	// 基础设置的引用
	public Shared.Ref<LocaleSettings> prototype;
	// 当前使用的引擎
	public CharacterIterator engine;
	// 按需创建的默认引擎
	CharacterIterator defaultEngine;
	com.ibm.icu.impl.x0 dataStore;
	UnicodeSet charSet;
	public Map<Integer, Integer> attributes;
	// 标志位
	public int flags = 0;
	private com.ibm.icu.util.u source;
	private String name;

	/**
	 * Locale always starts at ROOT. A null settings reference gets a fresh default LocaleSettings
	 * instead of failing.
	 */
	LocaleContext(Shared.Ref<LocaleSettings> locale) {
		this.locale = ULocale.ROOT;
		// 没有传入设置时使用新的默认设置
		if (locale != null)
			this.prototype = locale.clone();
		else
			this.prototype = new Shared.Ref<LocaleSettings>(new LocaleSettings());
	}

	void resolveEngine() {
		// 默认引擎只在第一次使用时创建
		if (defaultEngine == null) {
			com.ibm.icu.impl.f0 engineInfo = com.ibm.icu.impl.e0.c().a;
			defaultEngine = new CharacterIterator(engineInfo);
		}
		// 将当前的引擎指向默认引擎
		this.engine = defaultEngine;
	}

	/**
	 * Without a set name, the result is not stored, so each call asks source again. With no
	 * source, the result is an empty string.
	 */
	public String getName() {
		String name = this.name;
		if (name != null)
			return name;
		com.ibm.icu.util.u source = this.source;
		if (source != null) {
			name = source.t();
		} else {
			name = "";
		}
		return name;
	}

	// 从 flags 中取出打包存放的两段数值
	int getPackedFlags() {
		int flags = this.flags;
		// Bits 14–15 land in bits 0–1 and bits 16–23 land in bits 4–11, so bits 2–3 are always
		// zero. Example: 0x5C000 gives 3 | 0x50 = 0x53.
		return flags >> 14 & 3 | flags >> 12 & 0xff0;
	}

	void setSource(com.ibm.icu.util.u source) {
		this.source = source;
	}

}
