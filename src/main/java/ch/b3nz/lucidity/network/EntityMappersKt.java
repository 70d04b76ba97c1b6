/*
 * Converts network and DAO records into domain models, plus one reverse conversion from
 * DreamSymbols to its DAO. Each mapper reads getters and calls a domain constructor directly.
 * Where a nullable chain breaks, the field falls back to "", 0, false or an empty list.
 * toDreamAnalysis builds on toDreamTheme and mapEmotionDetails. mapEmotionDetails calls
 * mapEmotionEntry for each entry, which resolves the string key against the cached EmotionType
 * constants and drops keys with no match.
 */
package ch.b3nz.lucidity.network;

import ch.b3nz.lucidity.data.dao.ArticleCategoryDataEntity;
import ch.b3nz.lucidity.data.dao.ArticleCategoryDataWrapperEntity;
import ch.b3nz.lucidity.data.dao.ArticleCategoryEntity;
import ch.b3nz.lucidity.data.dao.ArticleDao;
import ch.b3nz.lucidity.data.dao.ArticleDataDao;
import ch.b3nz.lucidity.data.dao.BlogMetadataDao;
import ch.b3nz.lucidity.data.dao.ImageMediaAttrDao;
import ch.b3nz.lucidity.data.dao.ImageMediaDataDao;
import ch.b3nz.lucidity.data.dao.ImageMediaDataDataDao;
import ch.b3nz.lucidity.data.models.Article;
import ch.b3nz.lucidity.data.models.ArticleCategory;
import ch.b3nz.lucidity.data.models.BlogMetadata;
import ch.b3nz.lucidity.data.models.DreamAnalysis;
import ch.b3nz.lucidity.data.models.DreamEmotion;
import ch.b3nz.lucidity.data.models.DreamSymbols;
import ch.b3nz.lucidity.data.models.DreamTheme;
import ch.b3nz.lucidity.data.models.EmotionType;
import ch.b3nz.lucidity.data.models.Task;
import ch.b3nz.lucidity.network.api.dao.AnalyzeDreamResponse;
import ch.b3nz.lucidity.network.api.dao.DreamSymbolsDao;
import ch.b3nz.lucidity.network.api.dao.DreamThemeEntity;
import ch.b3nz.lucidity.network.api.dao.EmotionDetailEntity;
import ch.b3nz.lucidity.network.api.dao.ExtractedSymbolsEntity;
import ch.b3nz.lucidity.network.api.dao.TaskStatusResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;
import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.text.StringsKt;

/**
 * Mapping functions between API/DAO entities and domain models.
 */
public abstract class EntityMappersKt {
    /** Maps API emotion entities to domain emotions keyed by emotion type; unknown emotion names are skipped. */
    public static final Map mapEmotionDetails(Map emotionEntities) {
        // A null map fails here with an exception before any entry is read.
        Intrinsics.checkNotNullParameter(emotionEntities, "<this>");
        // Pairs keep iteration order. When two keys resolve to the same EmotionType, toMap keeps
        // the later pair, so "abc" then "ABC" leaves only the value for "ABC".
        Collection mappedEntries = new ArrayList<>();
        Iterator entries = emotionEntities.entrySet().iterator();

        while(entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            Pair pair = mapEmotionEntry(entry);
            // A null pair means the key named no EmotionType, so that entry is dropped; an empty
            // input yields an empty map.
            if (pair != null) {
                mappedEntries.add(pair);
            }
        }

        return MapsKt.toMap(mappedEntries);
    }

    /** Converts API response symbols to domain object. */
    public static final DreamSymbols toDreamSymbolsFromResponse(AnalyzeDreamResponse respo) {
        Intrinsics.checkNotNullParameter(respo, "<this>");
        // The five lists are passed in the constructor's order: characters, emotions, objects,
        // other, places.
        return new DreamSymbols(respo.getSymbols().getCharacters(), respo.getSymbols().getEmotions(), respo.getSymbols().getObjects(), respo.getSymbols().getOther(), respo.getSymbols().getPlaces());
    }

    /** Converts an article DAO to domain Article, using empty, zero or false defaults for missing values. */
    public static final Article toArticle(ArticleDataDao articleData) {
        Intrinsics.checkNotNullParameter(articleData, "<this>");
        // Each field falls back on its own, so a DAO whose attributes are null still maps to an
        // Article of empty strings, zeros and false.
        String articleId = articleData.getId();
        if (articleId == null) {
            articleId = "";
        }

        ArticleDao attributes = articleData.getAttributes();
        String title;
        if (attributes == null || (title = attributes.getTitle()) == null) {
            title = "";
        }

        // Attributes are re-read before each field rather than cached; every block repeats the
        // same null check.
        attributes = articleData.getAttributes();
        String subtitle;
        if (attributes == null || (subtitle = attributes.getSubtitle()) == null) {
            subtitle = "";
        }

        attributes = articleData.getAttributes();
        ImageMediaDataDataDao coverImage;
        ImageMediaDataDao coverImageData;
        ImageMediaAttrDao coverImageAttributes;
        String imageUrl;
        // Any null link in the five-step chain gives "". For example, a cover image whose data is
        // null yields an empty URL.
        if (attributes == null || (coverImage = attributes.getCoverImage()) == null || (coverImageData = coverImage.getData()) == null
                || (coverImageAttributes = coverImageData.getAttributes()) == null || (imageUrl = coverImageAttributes.getUrl()) == null) {
            imageUrl = "";
        }

        attributes = articleData.getAttributes();
        String content;
        if (attributes == null || (content = attributes.getContentMd()) == null) {
            content = "";
        }

        attributes = articleData.getAttributes();
        Long versionValue;
        long version;
        // The boxed Long is unboxed only after its null check, so a missing version becomes 0
        // instead of throwing.
        if (attributes != null && (versionValue = attributes.getVersion()) != null) {
            version = versionValue;
        } else {
            version = 0L;
        }

        attributes = articleData.getAttributes();
        String author;
        if (attributes == null || (author = attributes.getAuthor()) == null) {
            author = "";
        }

        attributes = articleData.getAttributes();
        Long dateValue;
        long date;
        if (attributes != null && (dateValue = attributes.getDate()) != null) {
            date = dateValue;
        } else {
            date = 0L;
        }

        attributes = articleData.getAttributes();
        ArticleCategoryDataWrapperEntity category;
        ArticleCategoryDataEntity categoryData;
        ArticleCategoryEntity categoryAttributes;
        String categoryId;
        // The category id comes from the nested category relation, not from the article itself.
        // Any missing step gives "".
        if (attributes == null || (category = attributes.getCategory()) == null || (categoryData = category.getData()) == null
                || (categoryAttributes = categoryData.getAttributes()) == null || (categoryId = categoryAttributes.getCategoryId()) == null) {
            categoryId = "";
        }

        attributes = articleData.getAttributes();
        Boolean proContentValue;
        boolean isProContent;
        if (attributes != null && (proContentValue = attributes.isProContent()) != null) {
            isProContent = proContentValue;
        } else {
            isProContent = false;
        }

        attributes = articleData.getAttributes();
        Long sortOrderValue;
        long sortOrder;
        if (attributes != null && (sortOrderValue = attributes.getSortOrder()) != null) {
            sortOrder = sortOrderValue;
        } else {
            sortOrder = 0L;
        }

        attributes = articleData.getAttributes();
        String articleSlug;
        if (attributes == null || (articleSlug = attributes.getArticleSlug()) == null) {
            articleSlug = "";
        }

        // Values with no source in the DAO are fixed here: the first and tenth arguments are "",
        // the thirteenth is an empty list and the last is false.
        return new Article("", articleId, title, subtitle, imageUrl, content, version, author, date, "", categoryId, isProContent, CollectionsKt.emptyList(), sortOrder, articleSlug, false);
    }

    /** Converts a blog metadata DAO to domain BlogMetadata. */
    public static final BlogMetadata toBlogMetadata(BlogMetadataDao blogMetadata) {
        Intrinsics.checkNotNullParameter(blogMetadata, "<this>");
        // Both version values pass through unchanged, with no null defaulting.
        return new BlogMetadata(blogMetadata.getArticlesEditVersion(), blogMetadata.getBlogVersion());
    }

    /** Converts a category entity to domain ArticleCategory, using empty, zero or false defaults for missing values. */
    public static final ArticleCategory toArticleCategory(ArticleCategoryDataEntity categoryData) {
        Intrinsics.checkNotNullParameter(categoryData, "<this>");
        // The same per-field fallback as toArticle applies, so null attributes give "", "", false
        // and 0.
        ArticleCategoryEntity attributes = categoryData.getAttributes();
        String categoryId;
        if (attributes == null || (categoryId = attributes.getCategoryId()) == null) {
            categoryId = "";
        }

        attributes = categoryData.getAttributes();
        String title;
        if (attributes == null || (title = attributes.getTitle()) == null) {
            title = "";
        }

        attributes = categoryData.getAttributes();
        Boolean proCategoryValue;
        boolean isProCategory;
        if (attributes != null && (proCategoryValue = attributes.isProCategory()) != null) {
            isProCategory = proCategoryValue;
        } else {
            isProCategory = false;
        }

        attributes = categoryData.getAttributes();
        Long sortOrderValue;
        long sortOrder;
        if (attributes != null && (sortOrderValue = attributes.getSortOrder()) != null) {
            sortOrder = sortOrderValue;
        } else {
            sortOrder = 0L;
        }

        // The first constructor argument is always "" here.
        return new ArticleCategory("", categoryId, title, isProCategory, sortOrder);
    }

    /** Converts domain DreamSymbols to DAO entity. */
    public static final DreamSymbolsDao toDreamSymbolsDao(DreamSymbols symbols) {
        Intrinsics.checkNotNullParameter(symbols, "<this>");
        // The inverse of the response mappers, using the same five-list field order.
        return new DreamSymbolsDao(symbols.getCharacters(), symbols.getEmotions(), symbols.getObjects(), symbols.getOther(), symbols.getPlaces());
    }

    /** Converts API response to domain DreamAnalysis. */
    public static final DreamAnalysis toDreamAnalysis(AnalyzeDreamResponse respo) {
        Intrinsics.checkNotNullParameter(respo, "<this>");
        String interpretation = respo.getInterpretation();
        Iterable themeEntities = respo.getThemes();
        // The initial capacity is the theme count when the themes form a Collection, otherwise 10.
        // Themes keep their response order.
        ArrayList themes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(themeEntities, 10));
        Iterator themeIterator = themeEntities.iterator();

        while(themeIterator.hasNext()) {
            DreamThemeEntity themeEntity = (DreamThemeEntity)themeIterator.next();
            DreamTheme theme = toDreamTheme(themeEntity);
            themes.add(theme);
        }

        // Emotion names matching no EmotionType are silently dropped.
        Map emotions = mapEmotionDetails(respo.getEmotions());
        String detectedLanguage = respo.getDetectedLanguage();
        String dreamInsight = respo.getDreamInsight();
        long analysisVersion = respo.getAnalysisVersion();
        String dreamHash = respo.getDreamHash();
        String analysisUuid = respo.getAnalysisUuid();
        // Arguments go by the constructor's positions, not by read order; slots the response lacks
        // get "", 0L or empty lists.
        return new DreamAnalysis("", interpretation, themes, CollectionsKt.emptyList(), emotions, dreamInsight, 0L, "", CollectionsKt.emptyList(), dreamHash, detectedLanguage, analysisVersion, analysisUuid);
    }

    /** Converts API emotion entity to domain DreamEmotion. */
    public static final DreamEmotion toDreamEmotion(EmotionDetailEntity emotionDetail) {
        Intrinsics.checkNotNullParameter(emotionDetail, "<this>");
        return new DreamEmotion(emotionDetail.getScore100(), emotionDetail.getScore100(), emotionDetail.getExplanation());
    }

    /** Converts extracted symbols API response to domain DreamSymbols. */
    public static final DreamSymbols toDreamSymbolsFromExtracted(ExtractedSymbolsEntity extractedSymbols) {
        Intrinsics.checkNotNullParameter(extractedSymbols, "<this>");
        // Same field order as toDreamSymbolsFromResponse, but read from the standalone
        // extract-symbols result.
        return new DreamSymbols(extractedSymbols.getCharacters(), extractedSymbols.getEmotions(), extractedSymbols.getObjects(), extractedSymbols.getOther(), extractedSymbols.getPlaces());
    }



    /** Converts API dream theme to domain DreamTheme. */
    public static final DreamTheme toDreamTheme(DreamThemeEntity themeEntity) {
        Intrinsics.checkNotNullParameter(themeEntity, "<this>");
        String localizedName = themeEntity.getLocalizedName();
        String themeName = themeEntity.getThemeName();
        String detectionExplanation = themeEntity.getDetectionExplanation();
        String meaning = themeEntity.getMeaning();
        String imageUrl = themeEntity.getImageUrl();
        // themeName goes before localizedName to follow the DreamTheme constructor, even though it
        // is read second.
        return new DreamTheme(themeName, localizedName, detectionExplanation, meaning, imageUrl);
    }

    /** Maps API task status to domain task. */
    public static final Task toTask(TaskStatusResponse respo) {
        Intrinsics.checkNotNullParameter(respo, "<this>");
        // The five response fields pass through as-is, with no null defaulting.
        return new Task(respo.getTaskId(), respo.getUserId(), respo.getStatus(), respo.getResult(), respo.getType(), null, 32, null);
    }

    // Finds the emotion type whose name matches the key, ignoring case; null when none matches.
    private static final Pair mapEmotionEntry(Map.Entry entry) {
        String emotionName = (String)entry.getKey();
        EmotionDetailEntity entity = (EmotionDetailEntity)entry.getValue();
        // A linear scan of every EmotionType for each entry; the first constant whose name equals
        // the key ignoring case wins, so key "abc" matches a constant named ABC.
        Iterator iterator = EntriesMappings.entries.iterator();
        Object match;

        // The loop skips on a mismatch, breaks holding the match, or ends with null once the
        // constants run out.
        while(true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                EmotionType it = (EmotionType)element;
                if (!StringsKt.equals(it.name(), emotionName, true)) {
                    continue;
                }

                match = element;
                break;
            }

            match = null;
            break;
        }

        EmotionType type = (EmotionType)match;
        // The emotion is converted even when no type matched; in that case it is discarded.
        DreamEmotion emotion = toDreamEmotion(entity);
        Pair pair;
        if (type != null) {
            pair = TuplesKt.to(type, emotion);
        } else {
            pair = null;
        }

        return pair;
    }

    /**
     * Holds the EmotionType entries, built once at class initialisation and reused by every lookup
     * in mapEmotionEntry.
     */
    public abstract static class EntriesMappings {
        public static final EnumEntries entries = EnumEntriesKt.enumEntries(EmotionType.values());
    }
}
