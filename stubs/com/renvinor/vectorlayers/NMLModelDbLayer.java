/** Stand-in for the map engine's database-backed 3D model layer (the engine is a renderer, not rebuilt): keeps its database, style and model maps; loads no models. */
package com.renvinor.vectorlayers;

import android.database.sqlite.SQLiteDatabase;

import com.renvinor.components.CullState;
import com.renvinor.components.Envelope;
import com.renvinor.components.MapPos;
import com.renvinor.geometry.NMLModel;
import com.renvinor.nmlpackage.NMLPackage;
import com.renvinor.projections.Projection;
import com.renvinor.style.ModelStyle;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;
import com.renvinor.utils.IntHashMap;
import com.renvinor.utils.LongArrayList;
import com.renvinor.utils.LongHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NMLModelDbLayer extends NMLModelLayer {
    /** A tile of the model database: its position and the LOD tree that covers it. */
    public static class MapTile {
        public final long id;
        public final MapPos mapPos;
        public final long modelLODTreeId;

        public MapTile(long id, MapPos mapPos, long modelLODTreeId) {
            this.id = id;
            this.mapPos = mapPos;
            this.modelLODTreeId = modelLODTreeId;
        }
    }

    public static class MeshBinding {
        public final long meshId;
        public final String localId;
        public final NMLModel.Mesh mesh;

        public MeshBinding(long meshId, String localId, NMLModel.Mesh mesh) {
            this.meshId = meshId;
            this.localId = localId;
            this.mesh = mesh;
        }
    }

    public static class TextureBinding {
        public final long textureId;
        public final int unit;
        public final String localId;

        public TextureBinding(long textureId, int unit, String localId) {
            this.textureId = textureId;
            this.unit = unit;
            this.localId = localId;
        }
    }

    public static class ModelLODTreeNode {
        public ModelLODTreeNode parentNode;
        public final List<MeshBinding> meshBindings = new ArrayList<MeshBinding>();
        public final List<TextureBinding> textureBindings = new ArrayList<TextureBinding>();
    }

    /** A LOD tree; its nodes come from the unparsed tree message, so none are built here. */
    public static class ModelLODTree {
        public final long id;
        public final MapPos mapPos;
        public final NMLPackage.ModelLODTree nmlModelLODTree;
        public final Map<ModelLODTreeNode, NMLModel> modelMap = new HashMap<ModelLODTreeNode, NMLModel>();
        public final List<ModelLODTreeNode> drawList = new ArrayList<ModelLODTreeNode>();

        public ModelLODTree(long id, MapPos mapPos, Projection projection, NMLPackage.ModelLODTree nmlModelLODTree,
                IntHashMap<List<MeshBinding>> meshBindings, IntHashMap<List<TextureBinding>> textureBindings, Map<Integer, NMLModel.Proxy> proxyMap) {
            this.id = id;
            this.mapPos = mapPos;
            this.nmlModelLODTree = nmlModelLODTree;
        }
    }

    protected final Projection projection;
    protected final StyleSet<ModelStyle> styleSet;
    private final SQLiteDatabase db;
    protected final LongHashMap<ModelLODTree> modelLODTreeMap = new LongHashMap<ModelLODTree>();
    protected final LongHashMap<NMLModel.Mesh> meshMap = new LongHashMap<NMLModel.Mesh>();
    protected final LongHashMap<NMLModel.Texture> textureMap = new LongHashMap<NMLModel.Texture>();

    public NMLModelDbLayer(Projection projection, SQLiteDatabase db, StyleSet<ModelStyle> styleSet) {
        super(projection);
        this.projection = projection;
        this.db = db;
        this.styleSet = styleSet;
    }

    protected void loadModels(CullState cullState) {
    }

    protected void refineDrawLists() {
    }

    protected Envelope fetchDataExtent() {
        return null;
    }

    protected List<MapTile> fetchMapTiles(MapPos minPos, MapPos maxPos) {
        return new ArrayList<MapTile>();
    }

    protected ModelLODTree fetchModelLODTree(MapTile mapTile) {
        return null;
    }

    protected LongHashMap<NMLModel.Mesh> fetchMeshes(LongArrayList ids) {
        return new LongHashMap<NMLModel.Mesh>();
    }

    protected LongHashMap<NMLModel.Texture> fetchTextures(LongArrayList ids) {
        return new LongHashMap<NMLModel.Texture>();
    }

    /** Models get no label. */
    protected Label createLabel(Map<String, String> data) {
        return null;
    }
}
